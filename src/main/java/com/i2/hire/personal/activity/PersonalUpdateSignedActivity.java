/*
 * Edits the user's signature: the text from the "value" extra is prefilled, a TextWatcher keeps a
 * counter of the form n/30 up to date, and save sends the URL-encoded text as the signature
 * parameter in a synchronous GET. On success the screen finishes and opens PeopleBaseInfoActivity;
 * back also opens it, without saving.
 */
package com.i2.hire.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 修改个性签名
 * 
 *
 */
public class PersonalUpdateSignedActivity extends Activity implements View.OnClickListener{
	
	private EditText contentEdit;
	private TextView shouNumText;
	
	private TextView titleContent;// 头部显示内容
	private Button returnBtn;
	private LinearLayout saveLinearLayout; // 保存按钮布局
	
	private String value;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Allows the network request in save, which runs on the UI thread from the click handler.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_signed_words);
		
		value =  this.getIntent().getStringExtra("value");
		
		loadView();
	}
	
	void loadView() {
		
		returnBtn = (Button) this.findViewById(R.id.include_title_return);
		returnBtn.setOnClickListener(this);
		titleContent = (TextView) this.findViewById(R.id.include_title_content);
		
		titleContent.setText("个性签名");
		shouNumText =	(TextView) this.findViewById(R.id.mine_sign_length);
		
		saveLinearLayout = (LinearLayout) this.findViewById(R.id.include_title_txt_right);
		saveLinearLayout.setVisibility(View.VISIBLE);
		saveLinearLayout.setOnClickListener(this);
		
		contentEdit = (EditText) findViewById(R.id.update_sign_word);
		// The watcher is attached before setText, so prefilling the box also sets the counter,
		// e.g. a 12-character value shows 12/30.
		contentEdit.addTextChangedListener(new EditChangedListener());
		contentEdit.setText(value);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.include_title_return:
			Intent intent = new Intent(PersonalUpdateSignedActivity.this,PeopleBaseInfoActivity.class);
			startActivity(intent);
			this.finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		// 保存
		case R.id.include_title_txt_right:
			save();
			break;
		}
	}
	
	/**
	 * 保存
	 */
	void save() {
		// 修改url地址
		String url = Constants.QUERYURL + "yzw/edit/personal/data.json";

		SyncHttp http = new SyncHttp();
		
		try {
			// UTF-8 encoding keeps Chinese text intact in the query string; a space, for example,
			// becomes "+".
			String params="signature="+URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
			
			String result = http.httpGet(url, params);
			
			if (DataUtil.isNotNullOrEmpty(result)) {
				
				JSONObject json = new JSONObject(result);
				
				String status = json.getString("successed");
				
				if ("true".equals(status)) {
					Intent intent = new Intent(PersonalUpdateSignedActivity.this,PeopleBaseInfoActivity.class);
					this.finish();
					startActivity(intent);
				} else {
					Toast.makeText(PersonalUpdateSignedActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PersonalUpdateSignedActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Exceptions are only logged; no toast is shown.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * On every change writes the current length over the fixed maximum into shouNumText.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMaxNum = 30;// 最大输入长度

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// s.length() counts chars, e.g. "hello" shows 5/30.
			shouNumText.setText(s.length()+"/"+charMaxNum);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
}
