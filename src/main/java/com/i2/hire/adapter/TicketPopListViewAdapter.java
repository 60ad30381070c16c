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
 * 优惠券分类弹出框的列表，每行显示一个分类的名称。
 */
public class TicketPopListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> valueList;

	public TicketPopListViewAdapter(Context context, List<Map<String, Object>> valueList) {
		this.context = context;
		this.valueList = valueList;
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
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ticket_pop_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.ticket_pop_textview);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(valueList.get(position).get("name") + "");
		return convertView;
	}
}
