/*
 * A loading dialog built from my_loding_dialog_layout; because it is cancelable, the back key
 * dismisses it.
 */
package com.i2.hire.util;

import android.app.Dialog;
import android.content.Context;

import com.melsaro.youtao.R;

/**
 * 加载中对话框，可用返回键取消
 */
public class MyLoadDialog extends Dialog {

	public MyLoadDialog(Context context) {
		super(context);
		setContentView(R.layout.my_loding_dialog_layout);
		setCancelable(true);
	}
}
