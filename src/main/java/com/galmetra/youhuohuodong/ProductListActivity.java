/*
 * Shows a server product list in a WebView and hands page events to native screens. The start URL
 * comes from the "param" extra, and the session token is appended to it. The page calls
 * `clickFromJS` through the "bridge" object with a comma-separated string whose first field picks
 * the action. Links under `Constants.SERVERIP` stay inside the WebView, and other links open
 * outside the app. The back key walks the WebView history before it leaves the screen.
 */
package com.galmetra.youhuohuodong;

import android.annotation.SuppressLint;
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
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;

public class ProductListActivity extends Activity{
	private static final String TAG = "ProductListActivity";
	private Button returnBtn;
	private String url = "";
	private WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_view);
		
		url = getIntent().getStringExtra("param");
		webView = (WebView) findViewById(R.id.product_list_shopView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The token is appended with "&", so the "param" URL must already carry a query string.
		// For example, "…/list?c=1" loads as "…/list?c=1&token=…".
		webView.loadUrl(url + "&token=" + LocationApplication.token);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickFromJS(final String param) {
					String type = param.split(",")[0];
					if(type.equals("NoToken")){
						Intent intent = new Intent(ProductListActivity.this, LoginActivity.class);
						intent.putExtra("isFromJobList", "52");
						// The outer `url` field (without the token) is passed so the login screen
						// can return to this list.
						intent.putExtra("url", url);
						startActivity(intent);
						finish();
					}else if(DataUtil.isNotNullOrEmpty(param)){
						startDetail(type, param);
					}
			}
		}, "bridge");
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Returning true in both branches stops the WebView's own loading. Same-server
				// pages are reloaded here, and everything else is handed to an external
				// `ACTION_VIEW` handler.
				if (url.startsWith(Constants.SERVERIP + "/")) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e(TAG, description);
			}
		});

		returnBtn = (Button)findViewById(R.id.product_list_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductListActivity.this.finish();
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
	 * Only "ProductDetail" is acted on, and other types are ignored. For example,
	 * "ProductDetail,/goods/12" opens `DetailActivity` with `Constants.SERVERIP` followed by
	 * "/goods/12".
	 */
	private void startDetail(String type, String param){
		if("ProductDetail".equals(type)){
			Intent i = new Intent(this, DetailActivity.class);
			i.putExtra("param", Constants.SERVERIP + param.split(",")[1]);
			this.startActivity(i);
		}
	}
}
