/*
 * Shows each category map's "name" in ticket_pop_item rows through TextListAdapter. A missing name
 * reads "null".
 */
package com.i2.hire.adapter;

import android.content.Context;

import com.melsaro.youtao.R;

import java.util.List;
import java.util.Map;

/**
 * 优惠券分类弹出框的列表，每行显示一个分类的名称。
 */
public class TicketPopListViewAdapter extends TextListAdapter<Map<String, Object>> {

	public TicketPopListViewAdapter(Context context, List<Map<String, Object>> valueList) {
		super(context, valueList, R.layout.ticket_pop_item, R.id.ticket_pop_textview);
	}

	@Override
	String text(Map<String, Object> item) {
		return item.get("name") + "";
	}
}
