/*
 * Shows a page given in the "param" extra and adds the login token only when that URL is on the
 * configured server. Bridge messages "NoToken", "Complete" and "Order" open the login screen,
 * close the activity or open OrderActivity. Links on the same server stay in the WebView, and all
 * others go to an external viewer. The page reloads on every resume, so it reflects changes made
 * in screens opened from it.
 */
package com.galmetra.youhuohuodong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;

public class OrderManagerActivity extends Activity {

	private static final String TAG = "OrderManagerActivity";
	private Button returnBtn;

	private String url = "";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manager_view);
		url = getIntent().getStringExtra("param");
		webView = (WebView) findViewById(R.id.order_manager_shopView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The token is appended only when isServerUrl passes, so it is sent only to the configured
		// server.
		if (isServerUrl(url)) {
			webView.loadUrl(url + "&token=" + LocationApplication.token);
		} else {
			webView.loadUrl(url);
		}

		// 添加Javascript接口
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickFromJS(final String param) {
				String type = param.split(",")[0];
				if(type.equals("NoToken")){
					Intent intent=new Intent(OrderManagerActivity.this,LoginActivity.class);
					intent.putExtra("isFromJobList", "53");
					// Passing url lets the login screen reopen this same page afterwards.
					intent.putExtra("url", url);
					startActivity(intent);
					finish();
				}else{
					if(type.equals("Complete")){
						// After finish, startDetail still runs, but it does nothing for
						// "Complete".
						finish();
					}
					if(DataUtil.isNotNullOrEmpty(param)){
						startDetail(type, param);
					}
				}
			}
		}, "bridge");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isServerUrl(url)) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onReceivedError(
					WebView view, int errorCode, String description, String failingUrl) {
				Log.e(TAG, description);
			}
		});

		returnBtn = (Button) findViewById(R.id.order_manager_return);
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
	 * Matches scheme and host ignoring case, and port exactly. Uri.getPort gives -1 when no port
	 * is written, so a SERVERIP with no port and a target with ":80" do not match.
	 */
	private static boolean isServerUrl(String target) {
		if (target == null) {
			return false;
		}
		Uri server = Uri.parse(Constants.SERVERIP);
		Uri uri = Uri.parse(target);
		return server.getScheme() != null && server.getScheme().equalsIgnoreCase(uri.getScheme())
				&& server.getHost() != null && server.getHost().equalsIgnoreCase(uri.getHost())
				&& server.getPort() == uri.getPort();
	}

	private void startDetail(String type, String param) {
		if("Order".equals(type)){
			Intent i = new Intent(this,OrderActivity.class);
			i.putExtra("param", param);
			// "2" is non-empty, so OrderActivity's return button sets isFromShopCar, while its
			// "Complete" path does not, because that path checks only for "1" or "true".
			i.putExtra("categroyType","2");
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, so the first page load is followed at once by a reload.
		webView.reload();
		super.onResume();
	}
}
