/*
 * Grid adapter over an array of image URLs. Each cell inflates gridview_item and loads its URL
 * into album_image through the shared image loader. Positions map straight to array indexes, and
 * getItem returns the URL string.
 */
package com.i2.hire.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.i2.hire.application.LocationApplication;
import com.melsaro.youtao.R;

/**
 * 九宫格图片适配器：每个完整的图片地址一个缩略图。
 */
public class MyGridAdapter extends BaseAdapter {
	private String[] imageUrls;
	private Context context;

	public MyGridAdapter(String[] imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.album_image);
			// The ImageView is kept as the cell's tag so recycled cells skip the lookup.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		LocationApplication.imageLoader.displayImage(imageUrls[position], imageView);
		return convertView;
	}
}
