/*
 * Lists JobSearchParams options through TextListAdapter in job_singal_search_item rows. Each row
 * shows the option's name; its id is not used here.
 */
package com.i2.hire.adapter;

import android.content.Context;

import com.i2.hire.bean.JobSearchParams;
import com.melsaro.youtao.R;

import java.util.List;

/**
 * 职位搜索条件的单选项列表，每行显示一个选项的名称。
 */
public class JobSingalListViewAdapter extends TextListAdapter<JobSearchParams> {

	public JobSingalListViewAdapter(Context context, List<JobSearchParams> valueList) {
		super(context, valueList, R.layout.job_singal_search_item, R.id.job_singal_text);
	}

	@Override
	String text(JobSearchParams item) {
		return item.getName();
	}
}
