/*
 * Popup that drops down below an anchor view and shows four tappable rows. Each row stores its own
 * numeric code in orderType and then closes the popup. A caller shows the popup through
 * showPopupWindow and reads the chosen code with getOrderType once the popup closes.
 */
package com.i2.hire.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melsaro.youtao.R;

public class AutoSortPopWindow extends PopupWindow {
	private View conentView;
	/**
	 * Starts at 0 and is never reset, so reopening the popup and closing it by an outside tap or
	 * the back key leaves the previous choice in place.
	 */
	private  int orderType=0;
	@SuppressLint("InflateParams")
	public AutoSortPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popowindow_add, null);
		setContentView(conentView);
		// 设置SelectPicPopupWindow的View
		// 设置SelectPicPopupWindow弹出窗体的宽
		setWidth(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		setFocusable(true);
		// Outside taps close the popup; on older Android versions this needs the background
		// drawable that is set just below.
		setOutsideTouchable(true);
		Drawable icon=context.getResources().getDrawable(R.drawable.auto_paixu_bg);
		this.setBackgroundDrawable(icon);
		// 刷新状态
		this.update();
		
		RelativeLayout re_distance = (RelativeLayout)conentView.findViewById(R.id.sort_distance);
		re_distance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before dismiss so that any dismiss listener already sees the new code.
				orderType = 1;
			
				dismiss();
				
			}
		});
		RelativeLayout re_viewcount = (RelativeLayout)conentView.findViewById(R.id.sort_viewcount);
		re_viewcount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderType = 2;
				dismiss();
				
			}
		});
		RelativeLayout re_people = (RelativeLayout)conentView.findViewById(R.id.sort_people);
		re_people.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Codes belong to the rows, not to the order of the listeners: this row yields 4
				// while the publish-time row yields 3.
				orderType=4;
				dismiss();
			}
		});
		RelativeLayout re_publishtime = (RelativeLayout)conentView.findViewById(R.id.sort_publish_time);
		re_publishtime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderType=3;
				dismiss();
			}
		});



	}
	/**
	 * The code of the row last tapped, 0 if none; a dismiss listener reads the choice here.
	 */
	public int getOrderType() {
		return orderType;
	}
	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		// Acts as a toggle: a second call while the popup is showing closes it. Otherwise the
		// popup drops 20 pixels below the anchor with no horizontal shift.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0,20);
		} else {
			this.dismiss();
		}
	}
}
