/*
 * Loads the waterfall layout, runs setup on its WaterFall view, and closes the screen when a touch
 * gesture is a fast swipe to the right. onTouch feeds every event into one shared VelocityTracker,
 * remembers the x position at ACTION_DOWN, and on each ACTION_MOVE checks both distance and speed
 * against fixed minimums.
 */
package com.cytero.waterfall;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.cytero.waterfall.waterfall.WaterFall;
import com.melsaro.youtao.R;

public class MainActivity extends Activity implements View.OnTouchListener {

	/**
	 * Created on the first touch and reused for all later events, so its velocity reflects every
	 * movement added so far.
	 */
	private VelocityTracker mVelocityTracker;
	private float xDown;
	private float xMove;
	/**
	 * Pixels per second, because getScrollVelocity computes velocity with a 1000 ms unit.
	 */
	private static final int XSPEED_MIN = 200;
	/**
	 * Raw screen pixels between the down point and the current point.
	 */
	private static final int XDISTANCE_MIN = 150;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_waterfall);

		WaterFall waterFall = (WaterFall) findViewById(R.id.waterfall);
		waterFall.setup();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDown = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				xMove = event.getRawX();
				// Positive only for a rightward move; e.g. down at 100 and move at 300 gives 200,
				// which clears the 150 minimum.
				int distanceX = (int) (xMove - xDown);
				int xSpeed = getScrollVelocity();
				// a fast enough swipe to the right closes the screen
				if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
					finish();
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	private int getScrollVelocity() {
		// A unit of 1000 gives pixels per second; the absolute value drops direction, which
		// distanceX alone decides.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
}
