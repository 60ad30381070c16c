/*
 * Feedback screen with a text box, a live character counter, a return button and a save area. save
 * URL-encodes the text and sends it with a synchronous GET to the feedback endpoint; on success it
 * closes this screen and opens PeopleMainActivity, otherwise it shows a toast. The StrictMode
 * policy is relaxed in onCreate so that this request may run on the main thread.
 */
package com.i2.hire.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.personal.activity.PeopleMainActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FeedBackActivity extends Activity implements OnClickListener {

	private Button returnBtn;
	private EditText contentEdit;
	private LinearLayout saveLinearLayout;
	private TextView shouNumText;
	private String value;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate; permitAll lifts the main-thread network restriction that save
		// depends on.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		loadView();
	}

	void loadView() {
		returnBtn = (Button) findViewById(R.id.include_title_return);
		returnBtn.setOnClickListener(this);
		shouNumText = (TextView) findViewById(R.id.feed_back_content_length);
		saveLinearLayout = (LinearLayout) findViewById(R.id.include_title_txt_right);
		saveLinearLayout.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.feed_back_content);
		contentEdit.addTextChangedListener(new EditChangedListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_return:
			finish();
			// Applied right after finish so the closing animation is used.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.include_title_txt_right:
			save();
			break;
		}

	}

	void save() {
		
		String url = "";
		url = Constants.QUERYURL + "yzw/create/user/feedback.json";
		
		SyncHttp syncHttp = new SyncHttp();
		String result;
		try {
			// UTF-8 URL encoding keeps Chinese text, spaces and ampersands intact in the query;
			// e.g. "a b&c" becomes "a+b%26c".
			String params = "feedBack=" + URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
			result = syncHttp.httpGet(url, params);
			if (DataUtil.isNotNullOrEmpty(result)) {
				JSONObject resultJson = new JSONObject(result.toString());
				if ("true".equals(resultJson.getString("successed"))) {
					Intent intent = new Intent(FeedBackActivity.this, PeopleMainActivity.class);
					// This screen is finished before PeopleMainActivity starts, so back does not
					// return to the form.
					finish();
					startActivity(intent);	
				}else{
					Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				// An empty reply shows this toast, while an exception only prints a stack trace
				// and shows nothing.
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the counter text in step with the box's length on every edit.
	 */
	class EditChangedListener implements TextWatcher {

		private CharSequence temp;
		private int editStart;
		private int editEnd;
		/**
		 * Only used as the counter's denominator; this watcher does not cut text to it.
		 */
		private final int charMaxNum = 500;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts characters in the current text; e.g. 42 characters shows "42/500".
			shouNumText.setText(s.length() + "/" + charMaxNum);
		}

		public void afterTextChanged(Editable s) {
		}
	}

}
