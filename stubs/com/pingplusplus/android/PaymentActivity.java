// Stand-in for the Ping++ payment screen: no payment can be made here, so it answers unpaid
// ("cancel") for the charge it is given. Only a test's own call of setPayResult changes that.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
	private static String payResult = "cancel";

	public static void setPayResult(String result) {
		payResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", getIntent().getStringExtra(EXTRA_CHARGE) == null ? "fail" : payResult);
		data.putExtra("error_msg", "");
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
