/*
 * Lets the user write a text post for the friends feed and sends it to the server from the main
 * thread. onCreate therefore relaxes StrictMode before anything else. On success, and on the
 * return button, it reopens MainActivity and closes. A "logined_false" reply opens login instead.
 * Any other outcome shows a failure toast and stays on the page.
 */
package com.i2.hire.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.friends.MainActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 发表说说（朋友圈）。朋友圈打开本页面时已关闭自己，所以发表成功或返回时重新打开朋友圈。
 */
public class PublishSsActivity extends Activity implements View.OnClickListener {

	private Button returnBtn;
	private TextView publishText;// 发布
	private EditText contentEdit;// 说说内容

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// publish() 在主线程同步请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_ss);

		returnBtn = (Button) findViewById(R.id.publish_ss_return);
		returnBtn.setOnClickListener(this);
		publishText = (TextView) findViewById(R.id.ss_publish_text);
		publishText.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.ss_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_ss_return:
			backToFriends();
			break;
		case R.id.ss_publish_text:
			publish();
			break;
		}
	}

	/**
	 * 发表
	 */
	void publish() {
		String content = contentEdit.getText().toString();
		// Empty content shows a prompt and sends nothing.
		if (!DataUtil.isNotNullOrEmpty(content)) {
			Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = Constants.QUERYURL + "ty/create/friends/square.json";
		SyncHttp http = new SyncHttp();
		try {
			// The content is URL-encoded as UTF-8 into the query text, so "hi there" becomes
			// msgContent=hi+there.
			String result = http.httpGet(url, "msgContent=" + URLEncoder.encode(content, "UTF-8"));
			if (DataUtil.isNotNullOrEmpty(result)) {
				JSONObject json = new JSONObject(result);
				// Success is the string "true" under "successed". A reply without that key throws,
				// and the catch shows the failure toast.
				if ("true".equals(json.getString("successed"))) {
					backToFriends();
				} else if ("logined_false".equals(json.optString("message"))) {
					// Login opens on top without finishing this page, so the typed text is still
					// here when login closes.
					Intent login = new Intent(this, LoginActivity.class);
					login.putExtra("isFromJobList", "6");
					startActivity(login);
					overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				} else {
					Toast.makeText(this, "发表失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "发表失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "发表失败", Toast.LENGTH_SHORT).show();
		}
	}

	void backToFriends() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		// Set after startActivity and finish so the slide applies to this switch.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
}
