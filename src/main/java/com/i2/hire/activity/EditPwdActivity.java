/*
 * One screen serves two flows chosen by the "type" extra: "2" changes the password for the number
 * in "tel", any other value registers a new account. onCreate reads both extras and hides two
 * layouts in password mode; register validates the fields, builds the parameter list and posts it
 * synchronously on the main thread, which the relaxed StrictMode policy allows. On success,
 * password mode wipes the stored token and logs out, while registration stores the returned token,
 * requests an IM user and closes the login and register screens. initializeContacts builds three
 * fixed contact entries and saves them both in the chat helper's memory and in the database.
 */
package com.i2.hire.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.bean.Parameter;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditPwdActivity extends Activity implements OnClickListener {

	private Button registerBtn;
	private EditText nikeName;
	private EditText pwd;
	private EditText surePwd;
	private EditText referralCode;
	/**
	 * Replaced in onCreate by the extra, which may be null; every check is written as
	 * "2".equals(type), so null simply means registration mode.
	 */
	private String type = "";
	/**
	 * Sent as "no" in both flows and also as "mobile" when registering.
	 */
	private String tel;
	private LinearLayout layoutOne,layoutTwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Must be in place before register runs, because SyncHttp calls are made directly from the
		// click handler.
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.edit_pwd);
		type = getIntent().getStringExtra("type");
		tel = getIntent().getStringExtra("tel");
		registerBtn = (Button) findViewById(R.id.register_ok);
		registerBtn.setOnClickListener(this);
		nikeName = (EditText) findViewById(R.id.new_nike_name);
		pwd = (EditText) findViewById(R.id.new_pwd);
		surePwd = (EditText) findViewById(R.id.sure_pwd);
		referralCode = (EditText) findViewById(R.id.referral_code);
		layoutOne = (LinearLayout) findViewById(R.id.edit_pwd_layoutone);
		layoutTwo = (LinearLayout) findViewById(R.id.edit_pwd_layouttwo);
		if ("2".equals(type)) {
			// In password mode layoutOne keeps its space (INVISIBLE) while layoutTwo collapses
			// (GONE).
			layoutOne.setVisibility(View.INVISIBLE);
			layoutTwo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_ok:
			this.register();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks run in order (nickname only when registering, then password, confirmation, match);
	 * the first failure shows a centered toast, moves focus to that field and returns before any
	 * request is sent.
	 */
	void register() {
		String nikeNameValue = nikeName.getText().toString();
		String pwdValue = pwd.getText().toString();
		String surepwdValue = surePwd.getText().toString();
		String url = "";
		if (!"2".equals(type)) {
			if (DataUtil.isNullOrEmpty(nikeNameValue)) {
				Toast toast = Toast.makeText(EditPwdActivity.this, "请输入昵称！",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Making the field focusable in touch mode lets requestFocus succeed while the
				// user is touching the screen.
				nikeName.setFocusable(true);
				nikeName.setFocusableInTouchMode(true);
				nikeName.requestFocus();
				nikeName.requestFocusFromTouch();
				return;
			}
		}
		if (DataUtil.isNullOrEmpty(pwdValue)) {
			Toast toast = Toast.makeText(EditPwdActivity.this, "请输入密码！",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			pwd.setFocusable(true);
			pwd.setFocusableInTouchMode(true);
			pwd.requestFocus();
			pwd.requestFocusFromTouch();
			return;
		}
		if (DataUtil.isNullOrEmpty(surepwdValue)) {
			Toast toast = Toast.makeText(EditPwdActivity.this, "请再次输入密码！",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			surePwd.setFocusable(true);
			surePwd.setFocusableInTouchMode(true);
			surePwd.requestFocus();
			surePwd.requestFocusFromTouch();
			return;
		}
		// Exact comparison, so "abc" and "abc " count as different.
		if (!surepwdValue.equals(pwdValue)) {
			Toast toast = Toast.makeText(EditPwdActivity.this, "两次密码输入不一样！",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			surePwd.setFocusable(true);
			surePwd.setFocusableInTouchMode(true);
			surePwd.requestFocus();
			surePwd.requestFocusFromTouch();
			return;
		}
		if ("2".equals(type)) {
			url = Constants.QUERYURL + "intranet/update/password.json";
		} else {
			url = Constants.QUERYURL + "intranet/register.json";
		}

		SyncHttp syncHttpOne = new SyncHttp();
		Parameter parameterTwo = new Parameter("appId", "1");
		Parameter parameterThree = new Parameter("password", pwdValue);
		Parameter parameterFive = new Parameter("no", tel);
		// appId, password and no go in both flows; registration then appends name, mobile,
		// refrenceNo and the Umeng device registration id.
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(parameterTwo);
		params.add(parameterThree);
		params.add(parameterFive);
		if (!"2".equals(type)) {
			Parameter parameterOne = new Parameter("name", nikeNameValue);
			// Sent as typed, possibly empty; no check is made on it.
			Parameter parameterSix = new Parameter("refrenceNo",referralCode.getText().toString());
			Parameter parameterFour = new Parameter("mobile", tel);
			Parameter parameterSeven = new Parameter("device",UmengRegistrar.getRegistrationId(EditPwdActivity.this));
			params.add(parameterOne);
			params.add(parameterFour);
			params.add(parameterSix);
			params.add(parameterSeven);
		}
		try {
			// Blocks until the server replies; a null or empty reply falls through with no message
			// to the user.
			String resultOne = syncHttpOne.httpPost(url, params);
			if (DataUtil.isNotNullOrEmpty(resultOne)) {
				JSONObject resultJson = new JSONObject(resultOne.toString());
				// Read as text and compared with "true"; any other value goes to the error-code
				// branch.
				if ("true".equals(resultJson.getString("successed"))) {
					if ("2".equals(type)) {
						// Changing the password logs the user out: the in-memory token, the login
						// flag and the whole tokenSharedPreferences file are cleared.
						LocationApplication.token = "";
						LoginActivity.isLogined = false;
						SharedPreferences preferences = getSharedPreferences(
								"tokenSharedPreferences", Context.MODE_PRIVATE);
						Editor editor = preferences.edit();
						editor.clear();
						editor.commit();
						// Closes the register screen through its static instance as well as this
						// one.
						RegisterActivity.instance.finish();
						finish();
					} else {
						LocationApplication.token = resultJson.getString("token");
						LoginActivity.isLogined = true;
						// url is reused for the second request, which sends the new token to
						// create the IM user.
						url = Constants.QUERYURL + "intranet/add/im/user.json";
						Parameter parameterTree = new Parameter("token",resultJson.getString("token"));
						List<Parameter> paramsThree = new ArrayList<Parameter>();
						paramsThree.add(parameterTree);
						String resultThree = syncHttpOne.httpPost(url,paramsThree);
						if (DataUtil.isNotNullOrEmpty(resultThree)) {
							JSONObject jsonThree = new JSONObject(resultThree.toString());
							// This reply's flag is read as a boolean, unlike the first reply's
							// text comparison.
							if (jsonThree.getBoolean("successed")) {
								String userid = jsonThree.getString("userId");
							    String password = jsonThree.getString("password");
							}
						}
						// Login, register and this screen all close, so the user returns to
						// whatever lay beneath them.
						LoginActivity.instance.finish();
						RegisterActivity.instance.finish();
						finish();
					}
				} else {
					String code = resultJson.getString("code");
					// Only these three codes produce the "number already taken" toast; other
					// failure codes show nothing.
					if (Constants.C00005.equals(code)
							|| Constants.C00008.equals(code)
							|| Constants.C00009.equals(code)) {
						Toast.makeText(EditPwdActivity.this, "该号码已被占用",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			// Network errors and any missing JSON key end up here with a generic failure toast.
			e.printStackTrace();
			Toast.makeText(EditPwdActivity.this, "注册失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化联系人列表 设置user实体username 为 环信id（环信帐号） nick 为显示名称
	 */
	private void initializeContacts() {
		// Keyed by username, so each of the three fixed entries appears once.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(EditPwdActivity.this);
		// The DAO takes a list, so the map's values are copied into one.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
}
