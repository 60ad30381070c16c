/*
 * Adapts a list of job maps to rows that show each job's name and required headcount, reusing
 * recycled rows through a ViewHolder kept in the row's tag.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;

import java.util.List;
import java.util.Map;

public class ComapnyJobListViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> valueList;
	private Context context;
	/**
	 * Holds only the holder of the row bound by the latest getView call.
	 */
	private ViewHolder viewHolder;

	public ComapnyJobListViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.valueList = list;
	}

	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public Object getItem(int position){
		return valueList.get(position);
	}

	@Override
	public long getItemId(int position){
		// Every row reports id 0, so ids carry no row identity; positions must be used instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.company_job_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.jobName = (TextView) vi.findViewById(R.id.company_job_list_item_job_name);
			viewHolder.peopleNum = (TextView) vi.findViewById(R.id.company_job_list_item_people_num);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		if (DataUtil.isNotNullOrEmpty(valueList)) {
			// Concatenating with "" turns any value into text, e.g. a needPeople of 3 shows as
			// "3".
			viewHolder.jobName.setText("" + valueList.get(position).get("jobName"));
			viewHolder.peopleNum.setText("" + valueList.get(position).get("needPeople"));

		}
		return vi;
	}

	private static class ViewHolder {
		TextView jobName;
		TextView peopleNum;
		
	}
}
