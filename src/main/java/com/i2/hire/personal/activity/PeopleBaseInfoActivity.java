/*
 * Shows the logged-in user's profile. onCreate relaxes StrictMode, binds every field and row, then
 * fills the fields from one blocking GET. A tapped row opens a text editor, the signature editor
 * or a choice list, and this page finishes as it opens them. Only the password and phone screens
 * open on top of it.
 */
package com.i2.hire.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import org.json.JSONObject;

/**
 * 个人资料：每次打开都从服务器重新加载，各项点击进入对应的修改页面。
 * 修改页面保存或返回后会重新打开本页面，所以打开这些页面时本页面先关闭。
 */
public class PeopleBaseInfoActivity extends Activity implements View.OnClickListener {

	private Button returnBtn;
	private ImageView headImage;

	private TextView nikeNameTxt;// 昵称
	private TextView realNameTxt;// 真实姓名
	private TextView emailTxt;// 邮箱
	private TextView cardNoTxt;// 身份证号码
	private TextView workCompanyTxt;// 工作单位
	private TextView jobTxt;// 职位
	private TextView signTxt;// 个性签名
	private TextView sexTxt;// 性别
	private TextView startsTxt;// 星座
	private TextView salaryTxt;// 收入
	private TextView marryTxt;// 婚姻状况
	private TextView homeTxt;// 家乡
	private TextView nowAreaTxt;// 现居地
	private TextView telTxt;// 手机号

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData 在主线程同步请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_employee_info);
		// loadView must run first, because initData writes into the TextViews it looks up.
		loadView();
		initData();
	}

	void loadView() {
		returnBtn = (Button) findViewById(R.id.people_base_info_return);
		returnBtn.setOnClickListener(this);
		// Change-password has no field to show, only a click target.
		findViewById(R.id.people_base_info_change_pwd).setOnClickListener(this);

		headImage = (ImageView) findViewById(R.id.v5_personal_head_image);

		nikeNameTxt = (TextView) findViewById(R.id.v5_nike_name_txt);
		realNameTxt = (TextView) findViewById(R.id.v5_user_real_name_txt);
		emailTxt = (TextView) findViewById(R.id.v5_user_email_txt);
		cardNoTxt = (TextView) findViewById(R.id.v5_user_card_no_txt);
		workCompanyTxt = (TextView) findViewById(R.id.v5_user_work_company_txt);
		jobTxt = (TextView) findViewById(R.id.v5_user_job_txt);
		signTxt = (TextView) findViewById(R.id.v5_user_sign_txt);
		sexTxt = (TextView) findViewById(R.id.v5_user_sex_txt);
		startsTxt = (TextView) findViewById(R.id.v5_user_starts_txt);
		salaryTxt = (TextView) findViewById(R.id.v5_user_salary_txt);
		marryTxt = (TextView) findViewById(R.id.v5_user_marry_state_txt);
		homeTxt = (TextView) findViewById(R.id.v5_user_home_txt);
		nowAreaTxt = (TextView) findViewById(R.id.v5_user_dream_area_txt);
		telTxt = (TextView) findViewById(R.id.v5_user_tel_txt);

		findViewById(R.id.v5_nike_name_layout).setOnClickListener(this);
		findViewById(R.id.v5_layout_real_name).setOnClickListener(this);
		findViewById(R.id.v5_layout_email).setOnClickListener(this);
		findViewById(R.id.v5_layout_card_num).setOnClickListener(this);
		findViewById(R.id.v5_layout_work_company).setOnClickListener(this);
		findViewById(R.id.v5_layout_job).setOnClickListener(this);
		findViewById(R.id.v5_signed_words).setOnClickListener(this);
		findViewById(R.id.v5_layout_sex).setOnClickListener(this);
		findViewById(R.id.v5_layout_starts).setOnClickListener(this);
		findViewById(R.id.v5_layout_salary).setOnClickListener(this);
		findViewById(R.id.v5_layout_marryed).setOnClickListener(this);
		findViewById(R.id.v5_layout_home).setOnClickListener(this);
		findViewById(R.id.v5_layout_dream_area).setOnClickListener(this);
		findViewById(R.id.v5_layout_phone).setOnClickListener(this);
	}

	/**
	 * 加载当前登录用户的资料（用户由会话识别）
	 */
	void initData() {
		String url = Constants.QUERYURL + "yzw/query/personal/data.json";
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, "");
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject result = new JSONObject(retStr);
				// Only the string "true" under "successed" fills the fields. A missing key throws
				// into the catch and the page stays blank.
				if ("true".equals(result.getString("successed"))) {
					// Server keys differ from the field names: the nickname comes from "userName"
					// and the current area from "presentLand".
					nikeNameTxt.setText(text(result, "userName"));
					realNameTxt.setText(text(result, "realName"));
					emailTxt.setText(text(result, "email"));
					cardNoTxt.setText(text(result, "idCardNo"));
					workCompanyTxt.setText(text(result, "workCompany"));
					jobTxt.setText(text(result, "workJob"));
					signTxt.setText(text(result, "signature"));
					sexTxt.setText(text(result, "sex"));
					startsTxt.setText(text(result, "constellation"));
					salaryTxt.setText(text(result, "income"));
					marryTxt.setText(text(result, "maritalStatus"));
					homeTxt.setText(text(result, "homeTown"));
					nowAreaTxt.setText(text(result, "presentLand"));
					telTxt.setText(text(result, "mobile"));
					String imageUrl = text(result, "imageUrl");
					// With no image URL the head image keeps its layout default.
					if (DataUtil.isNotNullOrEmpty(imageUrl)) {
						LocationApplication.imageLoader.displayImage(imageUrl, headImage);
					}
				} else if ("logined_false".equals(result.optString("message"))) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("isFromJobList", "5");
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 缺少的项或 "null" 显示为空 */
	private String text(JSONObject json, String key) {
		String value = json.optString(key);
		return DataUtil.isNotNullOrEmpty(value) ? value : "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.people_base_info_return:
			finish();
			// Return plays the reverse slide, in from left and out to right, unlike the forward
			// slide used when opening editors.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case R.id.people_base_info_change_pwd:
			// Password and phone open without finishing, so on return this page still shows the
			// values it loaded before.
			startActivity(new Intent(this, ChangePasswordActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.v5_layout_phone:
			startActivity(new Intent(this, PersonalUpdatePhoneActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.v5_nike_name_layout:
			// The type strings here are the editor's own keys, not the server's, so "nikeName"
			// edits what was loaded from "userName".
			editText("nikeName", nikeNameTxt);
			break;
		case R.id.v5_layout_real_name:
			editText("realName", realNameTxt);
			break;
		case R.id.v5_layout_email:
			editText("email", emailTxt);
			break;
		case R.id.v5_layout_card_num:
			editText("cardNum", cardNoTxt);
			break;
		case R.id.v5_layout_work_company:
			editText("workCompany", workCompanyTxt);
			break;
		case R.id.v5_layout_job:
			editText("workJob", jobTxt);
			break;
		case R.id.v5_signed_words:
			// The signature has its own editor, which gets only the current text and no type.
			Intent signIntent = new Intent(this, PersonalUpdateSignedActivity.class);
			signIntent.putExtra("value", signTxt.getText().toString());
			openEditor(signIntent);
			break;
		// 选择页面的 value 不为空时，返回会重新打开本页面
		case R.id.v5_layout_sex:
			// Home and current area pass the same type "8" and differ only in the field name.
			choose("1-1", "sex");
			break;
		case R.id.v5_layout_starts:
			choose("21", "constellation");
			break;
		case R.id.v5_layout_salary:
			choose("31", "income");
			break;
		case R.id.v5_layout_marryed:
			choose("32", "maritalStatus");
			break;
		case R.id.v5_layout_home:
			choose("8", "home");
			break;
		case R.id.v5_layout_dream_area:
			choose("8", "nowArea");
			break;
		}
	}

	/**
	 * 文字项修改页面
	 */
	void editText(String type, TextView current) {
		// All plain text fields share one editor class, and only the type extra says which field
		// it changes.
		Intent intent = new Intent(this, PersonalUpdateNikeNameActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("value", current.getText().toString());
		openEditor(intent);
	}

	/**
	 * 选择项修改页面
	 */
	void choose(String type, String value) {
		// Here "value" carries the field name, not the current text as in editText.
		Intent intent = new Intent(this, PersonalResumeEditDetailActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("value", value);
		openEditor(intent);
	}

	void openEditor(Intent intent) {
		// Finishing right after the start drops this page from the back stack, so the editor is
		// the one that comes back to it. The slide set after both calls covers the switch.
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
}
