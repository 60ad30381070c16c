/*
 * Shows a detail page in a WebView and lets the page's script call back through an object named
 * "bridge". The URL comes from the "param" extra with the session token appended. Script calls
 * open login, the shopping cart or an order screen. Links under the server root stay in the
 * WebView; other links go to an outside viewer. Back walks the WebView history before leaving. The
 * return button sets QucikBuyHomeActivity.isFromShopCar when a categroyType was passed.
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
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;

/**
 * 商品（商家）详情
 */
public class DetailActivity extends Activity {
	private static final String TAG = "DetailActivity";
	private Button returnBtn;
	private String url = "";
	private String categroyType = "";
	private WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		url = getIntent().getStringExtra("param");
		categroyType = getIntent().getStringExtra("categroyType");
		webView = (WebView) findViewById(R.id.shopViewDetail);
		webView.getSettings().setJavaScriptEnabled(true);
		// The token is joined with "&", so the passed URL must already carry a query string.
		webView.loadUrl(url + "&token=" + LocationApplication.token);
		// The page's script calls clickFromJS on a WebView thread, not the main thread.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickFromJS(final String param) {
				if(DataUtil.isNotNullOrEmpty(param)){
					// Only the text before the first comma picks the action, so "Order,/x" gives
					// "Order". The whole string is passed on unchanged, and unknown types are
					// ignored.
					String type = param.split(",")[0];
					if(type.equals("NoToken")){
						Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
						intent.putExtra("isFromJobList", "52");
						// Login receives this page's URL without the token, and this page then
						// closes.
						intent.putExtra("url", url);
						startActivity(intent);
						finish();
					}else if(type.equals("ShoppingCart")){
						startDetail(ShoppingCarActivity.class, param);
					}else if(type.equals("Order")){
						startDetail(OrderActivity.class, param);
					}
				}
			}
		}, "bridge");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// URLs under Constants.SERVERIP followed by a slash load here; anything else goes
				// to whichever app handles ACTION_VIEW. Returning true in both cases means the
				// WebView never follows a link by itself.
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

		returnBtn = (Button) findViewById(R.id.detailReturn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DataUtil.isNotNullOrEmpty(categroyType)){
					QucikBuyHomeActivity.isFromShopCar = true;
				}
				DetailActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history and closes the activity only when there is
		// none.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 跳转到购物车或订单页面，param为js传来的整串"类型,路径"
	 */
	private void startDetail(Class<?> cls, String param){
		Intent i = new Intent(this, cls);
		i.putExtra("param", param);
		// categroyType is forwarded only when non-empty, so the next screen sees the same
		// condition this one checks on return.
		if(DataUtil.isNotNullOrEmpty(categroyType)){
			i.putExtra("categroyType", categroyType);
		}
		startActivity(i);
	}
}
