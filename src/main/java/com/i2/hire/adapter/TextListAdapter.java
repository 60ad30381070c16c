/*
 * Base adapter for single-text rows. A subclass supplies the row layout, the TextView id inside
 * it, and text() to turn an item into a string. The caller's list is used directly, so its size
 * and order are exactly what the ListView shows.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 每行只显示一段文字的列表：行布局及其中的TextView由子类给出。
 */
abstract class TextListAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> valueList;
	private int layout;
	private int textId;

	TextListAdapter(Context context, List<T> valueList, int layout, int textId) {
		this.context = context;
		this.valueList = valueList;
		this.layout = layout;
		this.textId = textId;
	}

	/** 一项显示的文字 */
	abstract String text(T item);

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
		TextView text;
		// The TextView is looked up once per inflated row and kept as the row's tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			text = (TextView) convertView.findViewById(textId);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(text(valueList.get(position)));
		return convertView;
	}
}
