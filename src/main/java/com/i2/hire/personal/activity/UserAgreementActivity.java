/*
 * Shows the user agreement page from the web base URL in a WebView with JavaScript on. The Back
 * key walks back through the page history before it leaves the screen.
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.i2.hire.util.Constants;
import com.melsaro.youtao.R;

/**
 * 用户协议
 *
 */
public class UserAgreementActivity extends Activity {

    private static final String TAG = "UserAgreementActivity";

    /** 返回 */
    private Button returnBtn;
    
	/**webUrl */
	private WebView webView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_user_agreement);
		webView = (WebView)findViewById(R.id.user_agreementView);
		WebSettings webSettings = webView.getSettings();  
		// JavaScript is turned on, so any scripts in the agreement page can run.
		webSettings.setJavaScriptEnabled(true);  
		// The relative path is appended directly to Constants.WEBURL, so that base has to end with
		// a path separator.
		webView.loadUrl(Constants.WEBURL + "htmls/userAgreement.html");  
		
		returnBtn = (Button)findViewById(R.id.user_agreement_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen return button closes the screen at once, without stepping back
				// through the web history as the Back key does.
				finish();
			}
		});
		
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    // When the WebView has history, Back moves one page back and consumes the event; otherwise
	    // the default handling runs and the activity closes.
	    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	        webView.goBack();
	        handled = true;
	    } else {
	        handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	} 
}
