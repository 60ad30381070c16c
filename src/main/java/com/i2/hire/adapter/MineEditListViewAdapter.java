/*
 * Binds maps to mine_info_item rows through TextListAdapter. "name" is turned into text by
 * concatenation, so a missing key shows as "null".
 */
package com.i2.hire.adapter;

import android.content.Context;

import com.melsaro.youtao.R;

import java.util.List;
import java.util.Map;

/**
 * 资料编辑与区域选择的单选列表，每行显示一项的 "name"。列表类型type可能为null，行的显示与它无关。
 */
public class MineEditListViewAdapter extends TextListAdapter<Map<String, Object>> {

	public MineEditListViewAdapter(Context context, List<Map<String, Object>> valueList, String type) {
		super(context, valueList, R.layout.mine_info_item, R.id.mine_info_item_data);
	}

	@Override
	String text(Map<String, Object> item) {
		return item.get("name") + "";
	}
}
