/*
 * Shows the shopping cart page in a WebView and routes its bridge messages. The "param" extra has
 * the form "type,path", and only the path is loaded, prefixed with `Constants.SERVERIP`. A
 * "NoToken" message sends the user to login, passing the whole original "param" so the cart can be
 * reopened. An "Order" message opens the order screen and closes the cart. A non-empty
 * "categroyType" extra marks a visit started from quick buy; it is forwarded to the order screen
 * and flagged on return.
 */
package com.galmetra.youhuohuodong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;

public class ShoppingCarActivity extends Activity {
	private static final String TAG = "MainActivity";
	private Button returnBtn;
	private String url = "";
	private String type = "";
	private String param = "";
	private TextView title;
	private WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car);
		param = getIntent().getStringExtra("param");
		// A "param" value without a comma makes the `[1]` index throw, so callers must send
		// "type,path".
		type = param.split(",")[0];
		url = param.split(",")[1];
		title = (TextView) findViewById(R.id.shopping_car_title);
		webView = (WebView) findViewById(R.id.shopping_car_shopView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(Constants.SERVERIP + url);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickFromJS(final String param) {
				if(DataUtil.isNotNullOrEmpty(param)){
					String type = param.split(",")[0];
					if(type.equals("NoToken")){
						Intent intent = new Intent(ShoppingCarActivity.this, LoginActivity.class);
						intent.putExtra("isFromJobList", "54");
						// Uses the activity's own `param` field, not the bridge argument that
						// shadows it inside this method.
						intent.putExtra("param", ShoppingCarActivity.this.param);
						startActivity(intent);
						finish();
					}else if(type.equals("Order")){
						// The full bridge string, such as "Order,…", is forwarded unchanged as the
						// order screen's "param".
						startDetail(param);
						ShoppingCarActivity.this.finish();
					}
				}
			}
		}, "bridge");

		returnBtn = (Button)findViewById(R.id.shopping_car_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DataUtil.isNotNullOrEmpty(getIntent().getStringExtra("categroyType"))){
					// Sets a static flag on `QucikBuyHomeActivity`, which that screen can read
					// after the cart closes.
					QucikBuyHomeActivity.isFromShopCar = true;
				}
				ShoppingCarActivity.this.finish();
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

	private void startDetail(String param){
		Intent i = new Intent(this, OrderActivity.class);
		i.putExtra("param", param);
		if(DataUtil.isNotNullOrEmpty(getIntent().getStringExtra("categroyType"))){
			// Only the presence of "categroyType" matters, and the order screen always receives
			// "1".
			i.putExtra("categroyType", "1");
		}
		this.startActivity(i);
	}
}
