/*
 * Shows an order page whose path is the second field of the "param" extra, loaded under
 * Constants.SERVERIP. The page drives the screen through the "bridge" object: "Complete" closes
 * it, "SearchAddress" opens an address picker, and "Pay" starts PaymentTask. PaymentTask posts the
 * order to URL off the main thread and, when the server returns a charge, opens WXPayEntryActivity
 * with it under request code 1. onActivityResult then calls the page's completePayOrder on
 * success. The static addressValue is pushed into the page through setAddress on every resume.
 */
package com.galmetra.youhuohuodong;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i2.hire.bean.Parameter;
import com.i2.hire.personal.activity.PersonalResumeEditDetailActivity;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;
import com.i2.hire.quickbuy.activity.QuickBuyFirstAreaActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderActivity extends Activity {
	private static final String TAG = "MainActivity";
	private static final String URL = Constants.WEBURL + "app/tb/pay/order.json";
	private Button returnBtn;
	private String url = "";
	private String param = "";
	private String categroyType = "";
	/**
	 * Read in onResume and passed to the page's setAddress function.
	 */
	public static String addressValue = "";
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		PingppLog.DEBUG = true;
		param = getIntent().getStringExtra("param");
		categroyType = getIntent().getStringExtra("categroyType");
		// param is expected as "kind,path"; the path is appended to SERVERIP when loading.
		url = param.split(",")[1];
		webView = (WebView) findViewById(R.id.order_shopView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url){
		        Log.i("url", url);
		        // Returning false lets the WebView load server URLs itself, while every other URL
		        // is handed to an ACTION_VIEW intent.
		        if (url == null) return false;

		        if (url != null && !url.startsWith(Constants.SERVERIP + "/")) {    
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		            startActivity(intent);
		            return true;
		        }
		        return false;
		    }
		});
		webView.loadUrl(Constants.SERVERIP + url);
		// 添加Javascript接口
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickFromJS(final String param) {
				if(DataUtil.isNotNullOrEmpty(param)){
					String type = param.split(",")[0];
					if(type.equals("Complete")){
						if(DataUtil.isNotNullOrEmpty(categroyType)){
							// Only categroyType "1" or "true" sets isFromShopCar here, while the
							// return button sets it for any non-empty value.
							if("1".equals(categroyType)){
								QucikBuyHomeActivity.isFromShopCar = true;
							}else if("true".equals(categroyType)){
								QucikBuyHomeActivity.isFromShopCar = true;
							}
						}
						finish();
					}else if(type.equals("Pay")){
						// The fields map in order: "Pay,X,Y,Z" gives channel X, amount Y and
						// orderId Z. AsyncTask keeps the HTTP post off the UI thread.
						new PaymentTask().execute(new PaymentRequest(param.split(",")[1],param.split(",")[2],param.split(",")[3]));
					}else if(type.equals("SearchAddress")){
						// Only the codes "118" and "119" open a picker; any other value does
						// nothing.
						if("118".equals(""+param.split(",")[1])){
							Intent intentArea = new Intent(OrderActivity.this,PersonalResumeEditDetailActivity.class);
							intentArea.putExtra("type","9");
							intentArea.putExtra("value", "order");
							startActivity(intentArea);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}else if("119".equals(""+param.split(",")[1])){
							Intent intentArea = new Intent(OrderActivity.this,QuickBuyFirstAreaActivity.class);
							startActivity(intentArea);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}
					}
				}
			}
		}, "bridge");

//返回

		returnBtn = (Button) findViewById(R.id.order_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DataUtil.isNotNullOrEmpty(getIntent().getStringExtra("categroyType"))){
					QucikBuyHomeActivity.isFromShopCar = true;
				}
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean t = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();// goBack()表示返回WebView的上一页面
			t = true;
		} else {
			t = super.onKeyDown(keyCode, event);
		}
		return t;
	}

	/**
	 * onActivityResult 获得支付结果，支付成功时通知页面完成订单。
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one used by PaymentTask.onPostExecute.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				// Only a "success" result, in any letter case, tells the page to complete the
				// order; other results under RESULT_OK change nothing.
				if(result.equalsIgnoreCase("success")){
					webView.loadUrl("javascript:completePayOrder()");
				}
			} 
			else if (resultCode == Activity.RESULT_CANCELED) {    
				Toast.makeText(this, "User canceled", Toast.LENGTH_SHORT).show();
			}  
			else if(resultCode == Activity.RESULT_CANCELED){    
				Toast.makeText(this, "An invalid Credential was submitted.", Toast.LENGTH_SHORT).show();
			}
		}
	}


	class PaymentRequest {
		String channel;
		String amount;
		String orderId;
		public PaymentRequest(String channel, String price,String orderId) {
			this.channel = channel;
			this.amount = price;
			this.orderId = orderId;
		}
	}

	@SuppressWarnings("deprecation")
	private static String postJson(String url, PaymentRequest request) throws IOException {
		String result = "";
		
		//发送支付信息到服务器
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
			JSONObject object = new JSONObject(resultStr);
			result = object.getString("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
		@Override
		protected String doInBackground(PaymentRequest... pr) {
			// Only the first request passed to execute is used.
			PaymentRequest paymentRequest = pr[0];
			Gson gson = new Gson();
			String json = gson.toJson(paymentRequest);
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
				Toast.makeText(OrderActivity.this, "An invalid Credential was submitted.", Toast.LENGTH_SHORT).show();
				return;
			}
			Log.d("tag", data);
			Intent intent = new Intent();
			String packageName = getPackageName();
			// The target is built from this app's own package name, so the result comes back to
			// onActivityResult here.
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra(PaymentActivity.EXTRA_CHARGE,data);
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	protected void onResume() {
		// 地址作为JS字符串字面量传入，避免引号破坏脚本
		webView.loadUrl("javascript:setAddress(" + JSONObject.quote(addressValue) + ")");
		super.onResume();
	}
}
