/*
 * Measures to full content height like NoScrollGridView, and also refuses focus and every touch
 * event.
 */
package com.i2.hire.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 列表行里只用来展示图片的 GridView: 按全部内容的高度测量, 不滚动, 不接收触摸和焦点,
 * 点击交给所在的列表行处理。
 */
public class NoTouchScrollGridView extends GridView {

	public NoTouchScrollGridView(Context context) {
		super(context);
		init();
	}

	public NoTouchScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Not focusable, so the enclosing ListView row keeps focus and remains the click target.
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false on ACTION_DOWN means this view gets none of the rest of the gesture, so
		// the parent row handles the whole tap.
		return false;
	}
}
