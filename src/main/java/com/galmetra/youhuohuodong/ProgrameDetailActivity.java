/*
 * Hosts a WebView program page and drives payment from it. The page sends
 * "Pay,channel,amount,orderId" through the "bridge" object. A `PaymentTask` then posts those
 * values off the UI thread to the order endpoint and reads back a charge string. The charge is
 * passed to the payment entry activity with request code 1. A successful result calls the page's
 * `completePayOrder()` script, so the page can finish the order. A "NoToken" message sends the
 * user to login and closes this screen.
 */
package com.galmetra.youhuohuodong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i2.hire.activity.LoginActivity;
import com.i2.hire.bean.Parameter;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;
import com.pingplusplus.android.PaymentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProgrameDetailActivity extends Activity {
	private static final String TAG = "ProgrameDetailActivity";
	private Button returnBtn;
	private String url = "";
	private String type = "";
	private String param = "";
	private TextView title;
	private WebView webView;
	/**
	 * The order endpoint that `postJson` posts the channel, amount and order id to.
	 */
	private static final String URL = Constants.WEBURL + "app/tb/pay/order.json";

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_detail);
		param = getIntent().getStringExtra("param");
		webView = (WebView) findViewById(R.id.programe_detail_shopView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(param);
		
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickFromJS(final String param) {
				Log.e(TAG, param);
				if(DataUtil.isNotNullOrEmpty(param)){
					// Fields are split on commas. For "Pay,wx,100,88" the request gets channel
					// "wx", amount "100" and order id "88". Fewer than four fields makes the index
					// access throw.
					String type = param.split(",")[0];
					if(type.equals("NoToken")){
						Intent intent = new Intent(ProgrameDetailActivity.this, LoginActivity.class);
						intent.putExtra("from", "Activity");
						intent.putExtra("type", type);
						startActivity(intent);
						finish();
					}else if(type.equals("Pay")){
						PaymentTask pt = new PaymentTask();
						pt.execute(new PaymentRequest(param.split(",")[1], param.split(",")[2], param.split(",")[3]));
					}
				}
			}
		}, "bridge");

		returnBtn = (Button)findViewById(R.id.programe_detail_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgrameDetailActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webView.canGoBack()) {
			webView.goBack(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the three fields as form parameters through `SyncHttp` and returns the response's
	 * "result" string. Any failure, including a missing "result" key, is caught, so the caller
	 * gets "" rather than an exception.
	 */
	private static String postJson(String url, PaymentRequest request) throws IOException {
		String result = "";
		SyncHttp syncHttp = new SyncHttp();
		Parameter parameterOne = new Parameter("channel", request.channel); 
		Parameter parameterTwo = new Parameter("amount", request.amount); 
		Parameter parameterThree = new Parameter("orderId", request.orderId); 
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(parameterOne);
		params.add(parameterTwo);
		params.add(parameterThree);
		try {
			String resultStr = syncHttp.httpPost(url, params);
			result = new JSONObject(resultStr).getString("result");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Holds the three payment values taken from the page message. The constructor's `price`
	 * argument is stored as `amount`, which is the form field name used in `postJson`.
	 */
	class PaymentRequest {
		String channel;
		String amount;
		String orderId;
		public PaymentRequest(String channel, String price, String orderId) {
			this.channel = channel;
			this.amount = price;
			this.orderId = orderId;
		}
	}

	/**
	 * Runs `postJson` on a background thread and shows the outcome on the UI thread. A null or
	 * empty charge only shows a toast.
	 */
	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
		@Override
		protected String doInBackground(PaymentRequest... pr) {
			PaymentRequest paymentRequest = pr[0];
			Gson gson = new Gson();
			gson.toJson(paymentRequest);
			String data = null;
			try {
				data = postJson(URL, paymentRequest);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			// No charge was had: the payment screen is not opened without one.
			if (DataUtil.isNullOrEmpty(data)) {
				Toast.makeText(ProgrameDetailActivity.this, "An invalid Credential was submitted.", Toast.LENGTH_SHORT).show();
				return;
			}
			Log.d("tag", data);
			Intent intent = new Intent();
			String packageName = getPackageName();
			ComponentName componentName = new ComponentName(packageName,
					packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 处理返回值
		 */
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// The page is notified only when `pay_result` equals "success", ignoring case. The
				// error and extra messages are read but not acted on.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); 
				String extraMsg = data.getExtras().getString("extra_msg"); 

				if (result.equalsIgnoreCase("success")) {
					webView.loadUrl("javascript:completePayOrder()");
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "User canceled", Toast.LENGTH_SHORT).show();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "An invalid Credential was submitted.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void startDetail(String param){
		Intent i = new Intent(this, OrderActivity.class);
		i.putExtra("param", param);
		this.startActivity(i);
	}
}
