/*
 * Shows each resume map's "title" through TextListAdapter. The caller's own list is held, so edits
 * to it show after notifyDataSetChanged. A missing title reads "null".
 */
package com.i2.hire.adapter;

import android.content.Context;

import com.melsaro.youtao.R;

import java.util.List;
import java.util.Map;

/**
 * 个人简历列表，每行显示简历的标题。列表由调用者清空和追加，这里始终持有同一个实例。
 */
public class PersonResumeListViewAdapter extends TextListAdapter<Map<String, Object>> {

	public PersonResumeListViewAdapter(Context context, List<Map<String, Object>> valueList) {
		super(context, valueList, R.layout.personal_resume_list_item, R.id.personal_resume_item_name_text);
	}

	@Override
	String text(Map<String, Object> item) {
		return item.get("title") + "";
	}
}
