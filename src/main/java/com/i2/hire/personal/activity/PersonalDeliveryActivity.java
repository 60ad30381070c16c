/*
 * Hosts a WebView with JavaScript enabled that loads the send-order page of the web site, with the
 * app-wide token as a query parameter. A return button closes the activity, and the Back key walks
 * back through the page history before leaving.
 */
package com.i2.hire.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.R;

public class PersonalDeliveryActivity extends Activity {
	
	private static final String TAG = "PersonalDeliveryActivity";
	private WebView webView ;
	
	private Button returnBtn;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_delivery_order);
		
		webView=(WebView)this.findViewById(R.id.personal_deliveryView);
		
		WebSettings webSettings=webView.getSettings();  
        webSettings.setJavaScriptEnabled(true); 
        
		// LocationApplication.token is appended as given, so a token abc gives a URL ending in
		// app/ts/send/order?token=abc.
		StringBuilder urlStr = new StringBuilder(Constants.WEBURL).append("app/ts/send/order?token=").append(LocationApplication.token);
		webView.loadUrl(urlStr.toString());
		
		// Page scripts reach this object through the name bridge.
		webView.addJavascriptInterface(new Object(){
			@JavascriptInterface
	        public void clickFromJS(String str){
	        }
	    },"bridge");
		
		returnBtn = (Button)findViewById(R.id.delivery_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the activity only once the WebView has no earlier page; otherwise it goes
		// back one page and the key is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			 webView.goBack();
			 return true;
		 }
		return super.onKeyDown(keyCode, event);
	}
}
