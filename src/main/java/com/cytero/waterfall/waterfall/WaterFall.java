/*
 * Builds a scrolling wall of three equal-width image columns and fills it with thirty images taken
 * in turn from five drawables. Call setup() once after construction. It adds one horizontal row as
 * the ScrollView's only child, and ScrollView rejects a second child, so a second call would fail.
 * Each image goes into whichever column is shortest so far.
 */
package com.cytero.waterfall.waterfall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melsaro.youtao.R;

/**
 * 瀑布流：几列竖排的图片墙，每张图片放到当前最短的一列，可上下滚动。
 */
public class WaterFall extends ScrollView {
	private static final int COLUMN_COUNT = 3;
	private static final int IMAGE_COUNT = 30;
	private static final int[] IMAGES = { R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e };

	public WaterFall(Context context) {
		super(context);
	}

	public WaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 建立各列并填入图片 */
	public void setup() {
		// 4dp in pixels. It is used for the outer padding, the gap on each side of a column and
		// the gap above and below each image.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		LinearLayout wall = new LinearLayout(getContext());
		wall.setOrientation(LinearLayout.HORIZONTAL);
		wall.setPadding(margin, margin, margin, margin);
		addView(wall, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
		// 每列已放图片的高度之和，以列宽为1计
		float[] heights = new float[COLUMN_COUNT];
		for (int i = 0; i < COLUMN_COUNT; i++) {
			columns[i] = new LinearLayout(getContext());
			columns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row equally among the columns.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(margin, 0, margin, 0);
			wall.addView(columns[i], params);
		}
		for (int i = 0; i < IMAGE_COUNT; i++) {
			// Image i uses drawable i mod 5, so image 7 gets the third drawable.
			Drawable drawable = getResources().getDrawable(IMAGES[i % IMAGES.length]);
			// Linear scan for the lowest running height. On a tie the leftmost column wins, so the
			// first three images land in columns 0, 1 and 2.
			int shortest = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			ImageView image = new ImageView(getContext());
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageDrawable(drawable);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, margin, 0, margin);
			columns[shortest].addView(image, params);
			// Adds height divided by width, which is the image's height at a column width of 1. A
			// 200-wide, 300-high drawable adds 1.5.
			heights[shortest] += (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		}
	}
}
