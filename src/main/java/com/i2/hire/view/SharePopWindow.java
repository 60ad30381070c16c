/*
 * Full-width popup built from the share layout that appears at the bottom of the screen and dims
 * the host activity while it is open. The dimming is applied in the constructor and undone only by
 * the dismiss listener, so build the popup just before showing it.
 */
package com.i2.hire.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.melsaro.youtao.R;

public class SharePopWindow extends PopupWindow {
	private View conentView;

	public SharePopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.v4_popup_share, null);
		
		setContentView(conentView);
		// 设置SelectPicPopupWindow的View
		// 设置SelectPicPopupWindow弹出窗体的宽
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		
		setAnimationStyle(R.style.popwin_anim_style);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// Lowering alpha to 0.4 fades the whole activity window, not just the area behind the
		// popup.
		LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.4f;
        context.getWindow().setAttributes(lp);
		// 点back键使其消失
		setBackgroundDrawable(dw);
		// 刷新状态
		update();
		
		// Runs on every dismissal, including outside taps and back presses, and restores full
		// opacity.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				LayoutParams lp = context.getWindow().getAttributes();
		        lp.alpha = 1.0f;
		        context.getWindow().setAttributes(lp);		        
			}
		});
	}
	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		// A call while the popup is showing closes it instead of showing it again.
		if (!this.isShowing()) {
			// 在底部居中显示popupwindow
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);
		} else {
			this.dismiss();
		}
	}
}
