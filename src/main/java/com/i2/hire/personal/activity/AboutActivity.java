/*
 * Shows the installed versionName from the package manager and closes on the return button.
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsaro.youtao.R;

/**
 * 关于悠淘：显示当前版本
 */
public class AboutActivity extends Activity {

	private Button returnBtn;
	/** 当前版本 */
	private TextView currentVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_yt);

		returnBtn = (Button) findViewById(R.id.about_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});

		currentVersion = (TextView) findViewById(R.id.mine_about_current_version);
		// If the lookup throws, the exception is only logged and the field keeps the layout's
		// text.
		try {
			currentVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
