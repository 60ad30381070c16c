/*
 * A horizontal tab bar in which one horizontal LinearLayout inside the scroll view holds a
 * TextView for each tab. addView(String) appends an equally weighted tab in the unselected style.
 * setCurrent restyles every tab and scrolls the chosen one toward the centre. Clicks are reported
 * by tab index to the listener set through setTabOnClickListener.
 */
package com.i2.hire.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向标签栏: addView(String) 按顺序加一个标签, setCurrent 高亮一个标签,
 * 点击标签时回调 TabOnClickListener.TabOnClick(位置)。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mTabContainer;
	private TabOnClickListener mTabOnClickListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Filling the viewport stretches the container to at least the bar's width, so the
		// weighted tabs share that space when they fit.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabContainer = new LinearLayout(getContext());
		mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 在最后加一个标签
	 */
	public void addView(String tabName) {
		// The index is fixed when the tab is created, and it matches the tab's position because
		// tabs are only ever appended.
		final int index = mTabContainer.getChildCount();
		TextView tab = new TextView(getContext());
		tab.setText(tabName);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(16);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		tab.setPadding(padding, 0, padding, 0);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTabOnClickListener != null) {
					mTabOnClickListener.TabOnClick(index);
				}
			}
		});
		mTabContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		setTabStyle(tab, false);
	}

	/**
	 * 高亮第 index 个标签, 并把它滚到可见
	 */
	public void setCurrent(int index) {
		// An index out of range leaves every tab unselected and skips the scroll, because
		// getChildAt then returns null.
		for (int i = 0; i < mTabContainer.getChildCount(); i++) {
			setTabStyle((TextView) mTabContainer.getChildAt(i), i == index);
		}
		View current = mTabContainer.getChildAt(index);
		if (current != null) {
			// Centres the tab: a 100px tab at left 300 in a 400px bar scrolls to 300 - 150 = 150,
			// and HorizontalScrollView clamps the result to its scroll range.
			smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
		}
	}

	private void setTabStyle(TextView tab, boolean selected) {
		tab.setSelected(selected);
		tab.setTextColor(selected ? 0xffff6600 : 0xff555555);
		tab.setBackgroundColor(selected ? 0xffffffff : 0xffeeeeee);
	}

	public void setTabOnClickListener(TabOnClickListener listener) {
		mTabOnClickListener = listener;
	}

	public interface TabOnClickListener {
		void TabOnClick(int pos);
	}
}
