package com.i2.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsaro.youtao.R;

import java.util.List;
import java.util.Map;

/**
 * 资料编辑与区域选择的单选列表，每行显示一项的 "name"。
 */
public class MineEditListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> valueList;
	/** 列表类型，可能为null */
	private String type;

	public MineEditListViewAdapter(Context context, List<Map<String, Object>> valueList, String type) {
		this.context = context;
		this.valueList = valueList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView data;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_info_item, parent, false);
			data = (TextView) convertView.findViewById(R.id.mine_info_item_data);
			convertView.setTag(data);
		} else {
			data = (TextView) convertView.getTag();
		}
		data.setText(valueList.get(position).get("name") + "");
		return convertView;
	}
}
