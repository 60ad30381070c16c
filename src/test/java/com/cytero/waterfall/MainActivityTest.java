/*
 * Robolectric tests of the image wall screen. One lays the wall out at a fixed 480×800 and checks
 * that 30 images spread over three columns whose heights stay close. The other feeds the screen's
 * touch listener a slow short swipe and then a longer one, checking that only the second finishes
 * the activity.
 */
package com.cytero.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.youtao.R;

/** The image wall fills its columns, each image going to the shortest one; a fast, long swipe to the right closes it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void wallFillsBalancedColumns() {
		MainActivity wall = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = wall.findViewById(R.id.waterfall);
		// An exact 480×800 measure and layout make the columns take real sizes, so their measured
		// heights can be compared.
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
		// Balance check: with a tallest image of 200 px, the highest and lowest columns may differ
		// by at most 400 px.
		assertTrue(highest - lowest <= tallestImage * 2);
	}

	@Test
	public void onlyALongFastSwipeToTheRightCloses() {
		MainActivity wall = Robolectric.buildActivity(MainActivity.class).setup().get();
		View view = wall.findViewById(R.id.waterfall);
		// A 100 px move to the right, from 300 to 400, must leave the screen open.
		swipe(wall, view, 300, 400, 0);
		assertFalse(wall.isFinishing());
		// A 200 px move to the right, from 100 to 300 within 100 ms, must close it; the start time
		// only has to differ from the first swipe.
		swipe(wall, view, 100, 300, 1000);
		assertTrue(wall.isFinishing());
	}

	/** A finger put down at x = from and moved to x = to within 100 ms. */
	private static void swipe(MainActivity wall, View view, float from, float to, long time) {
		// Both events share one down time, and the move's event time is 100 ms later, which sets
		// the swipe's speed.
		wall.onTouch(view, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 400, 0));
		wall.onTouch(view, MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, to, 400, 0));
	}
}
