/*
 * Shows two tiles that open the same activity, telling it what to show through a "type" extra of
 * "ticket" or "program". On creation the screen also reports its use to the server with a GET
 * request. It brackets each foreground period with analytics resume and pause calls.
 */
package com.i2.hire.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.i2.hire.util.Constants;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;
import com.umeng.analytics.MobclickAgent;

public class YouLeBakeActivity extends Activity {
	private RelativeLayout imageTicket;
	private RelativeLayout imagePragram;
	private Button returnBtn;
	/**
	 * Read from the launching Intent; it stays null when that Intent carries no "type" extra.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// The policy has to be in place before addClickEventToServer at the end of onCreate, which
		// calls httpGet directly on this thread.
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.youle_main_bake);
		type = getIntent().getStringExtra("type");
		
		returnBtn = (Button) findViewById(R.id.youle_bake_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				YouLeBakeActivity.this.finish();
			}
		});

		imageTicket = (RelativeLayout) findViewById(R.id.youle_ticket_img);
		imageTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YouLeBakeActivity.this, com.galmetra.youhuohuodong.MainActivity.class);
				intent.putExtra("type", "ticket");
				YouLeBakeActivity.this.startActivity(intent);
				// The transition call comes right after startActivity so it replaces the default
				// animation for this launch; the program tile below does the same.
				YouLeBakeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});

		imagePragram = (RelativeLayout) findViewById(R.id.youle_program_img);
		imagePragram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YouLeBakeActivity.this, com.galmetra.youhuohuodong.MainActivity.class);
				intent.putExtra("type", "program");
				YouLeBakeActivity.this.startActivity(intent);
				YouLeBakeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
		
		addClickEventToServer(137);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can time each visible period
		// of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Sends the module id as a query parameter, e.g. 137 becomes "modularId=137"; any exception is
	 * printed and swallowed, so a failed request leaves the screen running.
	 */
	void addClickEventToServer(int type) {
		SyncHttp http = new SyncHttp();
		String url = Constants.QUERYURL + "intranet/create/user/use/modular.json";
		String params = "modularId=" + type;
		try {
			http.httpGet(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
