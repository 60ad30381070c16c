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
 * 个人简历列表，每行显示简历的标题。列表由调用者清空和追加，这里始终持有同一个实例。
 */
public class PersonResumeListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> valueList;

	public PersonResumeListViewAdapter(Context context, List<Map<String, Object>> valueList) {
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
		TextView title;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_resume_list_item, parent, false);
			title = (TextView) convertView.findViewById(R.id.personal_resume_item_name_text);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(valueList.get(position).get("title") + "");
		return convertView;
	}
}
