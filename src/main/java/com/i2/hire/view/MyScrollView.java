/*
 * A plain ScrollView subclass that adds nothing beyond constructors for creation from code and
 * from XML.
 */
package com.i2.hire.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 快速购买首页商品区的滚动容器(返回顶部用 scrollTo(0, 0))。
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
