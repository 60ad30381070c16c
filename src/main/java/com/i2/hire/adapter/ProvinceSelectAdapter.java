/*
 * Shows a list of province names and highlights one row: the row at checkposition is orange and
 * every other row is red. The caller changes the highlight through setCheckposition, which does
 * not redraw anything itself.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.youtao.R;

import java.util.List;
import java.util.Map;

public class ProvinceSelectAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> valueList;
	/**
	 * Defaults to 0, so the first row is highlighted until a caller sets another position.
	 */
	private int checkposition;
	private ViewHolder viewHolder;

	private String type;

	public ProvinceSelectAdapter(Context context,
			List<Map<String, Object>> valueList, String type) {
		this.context = context;
		this.valueList = valueList;
		this.type = type;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = LayoutInflater.from(context).inflate(
					R.layout.list_view_row_item, null);
			viewHolder = new ViewHolder();
			viewHolder.province = (TextView) vi
					.findViewById(R.id.provinceName);
			viewHolder.layout = (RelativeLayout) vi
					.findViewById(R.id.cityWrapper);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		// Unlike the ""+ pattern in the other adapters, a row with no "province" value throws
		// NullPointerException here.
		viewHolder.province.setText(valueList.get(position).get("province")
				.toString());

		// Colours are set on both branches because a reused row may still carry the previous row's
		// highlight.
		if (checkposition == position) {
			viewHolder.province.setBackgroundColor(context.getResources()
					.getColor(R.color.orange));
		} else {
			viewHolder.province.setBackgroundColor(context.getResources()
					.getColor(R.color.red));
		}
		return vi;
	}

	private static class ViewHolder {
		public TextView province;
		public RelativeLayout layout;
	}

	public int getCheckposition() {
		return checkposition;
	}

	/**
	 * Only stores the index. The list shows the change after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setCheckposition(int checkposition) {
		this.checkposition = checkposition;
	}

}
