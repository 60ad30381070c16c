/*
 * Shows a column of categories with a highlighted current row, a count badge and a tag on one
 * specific row. The caller picks the highlighted row through setCheckposition, and each getView
 * call sets the background, marker, badge and tag from that index and the row's map. Every
 * visibility is set on both branches, so a reused row never keeps another row's state.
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

public class QuickBuyLeftListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> valueList;
	/**
	 * Defaults to 0, so the first category is highlighted until a caller sets another.
	 */
	private int checkposition;
	private ViewHolder viewHolder;

	public QuickBuyLeftListViewAdapter(Context context, List<Map<String, Object>> valueList) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.quick_buy_left_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) vi.findViewById(R.id.quick_buy_left_item_txt);
			viewHolder.tv_goods_count = (TextView) vi.findViewById(R.id.tv_goods_count);
			viewHolder.tv_category_tag = (TextView) vi.findViewById(R.id.tv_category_tag);
			// Hidden at inflation; the id check below sets it again on every bind.
			viewHolder.tv_category_tag.setVisibility(View.INVISIBLE);
			viewHolder.v_select_tag = vi.findViewById(R.id.v_select_tag);
			viewHolder.layout = (RelativeLayout) vi.findViewById(R.id.quick_buy_left_item_layout);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		// The selected row gets a white background and a visible marker. Other rows get dark grey
		// and a hidden marker.
		if (checkposition == position) {
			viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.v_select_tag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
			viewHolder.v_select_tag.setVisibility(View.INVISIBLE);
		}
		viewHolder.title.setText(""+valueList.get(position).get("name"));
		// Only the exact text "0" hides the badge. A missing num becomes "null" and is shown as
		// the badge text.
		if (!"0".equals(""+valueList.get(position).get("num"))) {
			viewHolder.tv_goods_count.setVisibility(View.VISIBLE);
			viewHolder.tv_goods_count.setText(""+valueList.get(position).get("num"));
		} else {
			viewHolder.tv_goods_count.setVisibility(View.INVISIBLE);
		}
		// Only the row whose id is the string "14" shows the category tag.
		if ("14".equals(""+valueList.get(position).get("id"))) {
			viewHolder.tv_category_tag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_category_tag.setVisibility(View.INVISIBLE);
		}
		return vi;
	}

	private static class ViewHolder {
		TextView title;
		TextView tv_goods_count;
		TextView tv_category_tag;
		View v_select_tag;
		RelativeLayout layout;
	}

	public int getCheckposition() {
		return checkposition;
	}

	/**
	 * Stores the index without redrawing. The caller must call notifyDataSetChanged for the
	 * highlight to move.
	 */
	public void setCheckposition(int checkposition) {
		this.checkposition = checkposition;
	}

}
