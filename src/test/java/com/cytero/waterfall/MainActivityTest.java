package com.cytero.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;

import com.melsaro.youtao.R;

/** J28: the image wall fills its columns, each image going to the shortest one. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void wallFillsBalancedColumns() {
		MainActivity wall = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = wall.findViewById(R.id.waterfall);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		ViewGroup columns = (ViewGroup) ((ViewGroup) root).getChildAt(0);
		assertEquals(3, columns.getChildCount());
		int images = 0;
		int lowest = Integer.MAX_VALUE;
		int highest = 0;
		int tallestImage = 0;
		for (int i = 0; i < 3; i++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(i);
			images += column.getChildCount();
			lowest = Math.min(lowest, column.getMeasuredHeight());
			highest = Math.max(highest, column.getMeasuredHeight());
			for (int j = 0; j < column.getChildCount(); j++) {
				tallestImage = Math.max(tallestImage, column.getChildAt(j).getMeasuredHeight());
			}
		}
		assertEquals(30, images);
		assertTrue(highest - lowest <= tallestImage * 2);
	}
}
