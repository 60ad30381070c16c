package com.i2.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.i2.hire.bean.JobSearchParams;
import com.melsaro.youtao.R;

import java.util.List;

/**
 * 职位搜索条件的单选项列表，每行显示一个选项的名称。
 */
public class JobSingalListViewAdapter extends BaseAdapter {
	private Context context;
	private List<JobSearchParams> valueList;

	public JobSingalListViewAdapter(Context context, List<JobSearchParams> valueList) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.job_singal_search_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.job_singal_text);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(valueList.get(position).getName());
		return convertView;
	}
}
