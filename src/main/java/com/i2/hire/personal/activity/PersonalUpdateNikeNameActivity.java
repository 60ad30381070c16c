/*
 * Edits one text field of the user's profile, chosen by the "type" extra: email, realName,
 * workCompany, workJob, cardNum, or the nickname for any other value. loadView sets the title and
 * fills the box from the "value" extra; save URL-encodes the text, picks the parameter name and
 * endpoint from the same type, and sends a synchronous GET. On success, and on the back button,
 * the screen finishes and opens PeopleBaseInfoActivity.
 */
package com.i2.hire.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 个人设置/修改名称
 *
 */
public class PersonalUpdateNikeNameActivity extends Activity implements View.OnClickListener{

	private TextView titleContent;// 头部显示内容
	
	private Button returnBtn;
	private LinearLayout saveLinearLayout; // 保存按钮布局
	
	private EditText contentEdit; // 用户输入内容
	private ImageView clearImage; // 清空
	private TextView edit_prompt;// 提示
	
	/**
	 * Selects both the title in loadView and the parameter in save; the two if-chains list the
	 * same types and must be kept in step.
	 */
	private String type;
	
	private String value;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Allows the network request in save, which runs on the UI thread from the click handler.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_nick_edit_activity);
		
		type =  this.getIntent().getStringExtra("type");
		
		
		value =  this.getIntent().getStringExtra("value");
		
		
		loadView();
	}
	
	void loadView() {
		
		returnBtn = (Button) this.findViewById(R.id.include_title_return);
		returnBtn.setOnClickListener(this);
		titleContent = (TextView) this.findViewById(R.id.include_title_content);
		
		edit_prompt = (TextView) this.findViewById(R.id.edit_prompt);
		
		// Only email hides the prompt and the nickname branch shows it; the other types leave it
		// as the layout sets it.
		if ("email".equals(type)) {
			titleContent.setText("邮箱");
			edit_prompt.setVisibility(View.GONE);
		} else if ("realName".equals(type)) {
			titleContent.setText("真实姓名");
		} else if ("workCompany".equals(type)) {
			titleContent.setText("工作单位");
		} else if ("workJob".equals(type)) {
			titleContent.setText("职位");
		} else if ("cardNum".equals(type)) {
			titleContent.setText("身份证号码");
		} else {
			titleContent.setText("昵称");
			edit_prompt.setVisibility(View.VISIBLE);
		}
		
		
		saveLinearLayout = (LinearLayout) this.findViewById(R.id.include_title_txt_right);
		saveLinearLayout.setVisibility(View.VISIBLE);
		saveLinearLayout.setOnClickListener(this);
		
		contentEdit = (EditText) findViewById(R.id.user_info_nicke_name);
		// A missing "value" extra gives null, which a TextView shows as empty text.
		contentEdit.setText(value);
		clearImage = (ImageView) findViewById(R.id.user_info_clear_nick_name);
		clearImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.include_title_return:
			// Back reopens the profile screen instead of only closing this one.
			Intent intent = new Intent(PersonalUpdateNikeNameActivity.this,PeopleBaseInfoActivity.class);
			startActivity(intent);
			this.finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		// 保存
		case R.id.include_title_txt_right:
			save();
			break;
		// 清空
		case R.id.user_info_clear_nick_name:
			contentEdit.setText("");
			break;
		}
	}
	
	/**
	 * 保存
	 */
	void save() {
		// 修改url地址
		String url = "";
		String params = "";
		try {
			// Each branch encodes the text as UTF-8, e.g. "a b" becomes "a+b", so spaces and
			// non-ASCII characters survive the query string.
			if ("email".equals(type)) {
				url = Constants.QUERYURL + "yzw/edit/personal/data.json";
				params="email="+URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
			} else if ("realName".equals(type)) {
				url = Constants.QUERYURL + "yzw/edit/personal/data.json";
				params="realName="+URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
			} else if ("workCompany".equals(type)) {
				url = Constants.QUERYURL + "yzw/edit/personal/data.json";
				params="workCompany="+URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
			} else if ("workJob".equals(type)) {
				url = Constants.QUERYURL + "yzw/edit/personal/data.json";
				params="workJob="+URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
			} else if ("cardNum".equals(type)) {
				url = Constants.QUERYURL + "yzw/edit/personal/data.json";
				// The cardNum type is sent under the parameter name idCardNo.
				params="idCardNo="+URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
			} else {
				// The nickname goes to a different endpoint than the personal-data fields above.
				url = Constants.QUERYURL + "yzw/edit/user.json";
				params="name="+URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
			}

			SyncHttp http = new SyncHttp();
			
			String result = http.httpGet(url, params);
			
			if (DataUtil.isNotNullOrEmpty(result)) {
				
				JSONObject json = new JSONObject(result);
				
				// getString also turns a boolean true into "true"; a missing key throws into the
				// catch below.
				String status = json.getString("successed");
				
				if ("true".equals(status)) {
					Intent intent = new Intent(PersonalUpdateNikeNameActivity.this,PeopleBaseInfoActivity.class);
					this.finish();
					startActivity(intent);
				} else {
					Toast.makeText(PersonalUpdateNikeNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PersonalUpdateNikeNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Exceptions are only logged; unlike the failure branches above, no toast is shown.
			e.printStackTrace();
		}
		
	}
}
