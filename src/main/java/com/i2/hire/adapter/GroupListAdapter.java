/*
 * Adapts a list of strings for a ListView in which some entries are section headings. Any item
 * also found in tags gets the heading layout and its own view type, and is disabled; the rest use
 * the normal row layout. Both layouts need a TextView with id group_list_item_text.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsaro.youtao.R;

import java.util.List;

/**
 * 分组列表：tags 中的值是分组标题，用标题样式显示且不可点击，其余为普通条目。
 */
public class GroupListAdapter extends ArrayAdapter<String> {
	private List<String> tags;

	public GroupListAdapter(Context context, List<String> items, List<String> tags) {
		super(context, 0, items);
		this.tags = tags;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types stop the ListView from recycling a heading view into a normal row or the
		// reverse, which is why getView inflates only when convertView is null.
		return tags.contains(getItem(position)) ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled per position, so headings get no clicks
		// or selection.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Matching is by equals, so a normal item whose text equals a tag is also treated as a
		// heading.
		return !tags.contains(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int layout = tags.contains(getItem(position)) ? R.layout.group_list_item_tag : R.layout.group_list_item;
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.group_list_item_text);
		text.setText(getItem(position));
		return convertView;
	}
}
