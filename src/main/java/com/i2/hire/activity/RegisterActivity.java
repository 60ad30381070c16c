/*
 * Runs the phone-number and SMS-code step that comes before EditPwdActivity. It serves both
 * registration and, when the "type" extra is "2", password recovery. onClick checks the two input
 * fields, then either requests a code through getMsgCode and starts a one-minute countdown on the
 * button, or verifies the entered code through checkMsgCode and forwards the number on success.
 * Both network calls are blocking posts made on the UI thread. The countdown shares the time, t
 * and tt fields between initTimer, the timer thread, the handler and clearTimer.
 */
package com.i2.hire.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.i2.hire.bean.Parameter;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.NetworkUtils;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册第一步
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance; assigned in onCreate and never cleared here.
	 */
	public static RegisterActivity instance = null;
	private EditText loginTel;
	private EditText checkCode;
	private Button registerBtn;
	private Button getCodeBtn;
	/**
	 * Countdown length in milliseconds; 60000 makes the button read 60 down to 1 before it is
	 * re-enabled.
	 */
	private long lenght = 1000 * 60;// 倒计时长度,这里给了1分钟
	private String textafter = "秒后重新获取"; // 倒计时中按钮显示内容
	private String textbefore = "点击获取验证码"; // 倒计时结束后按钮显示内容
	private Timer t;
	private TimerTask tt;
	/**
	 * Remaining milliseconds; written by the handler on the UI thread and read for logging on the
	 * timer thread.
	 */
	private long time;
	/**
	 * Copied from the launching intent; "2" selects the password-recovery URLs and button label,
	 * and anything else, including null, selects registration.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.register);
		// Null when the extra is absent; every check is written as "2".equals(type), so null falls
		// through to registration.
		this.type = getIntent().getStringExtra("type");
		instance = this;
		loadView(savedInstanceState);
	}

	void loadView(Bundle savedInstanceState) {
		loginTel = (EditText) findViewById(R.id.register_login_name);
		checkCode = (EditText) findViewById(R.id.register_check_code);
		this.registerBtn = (Button) findViewById(R.id.reg_btn);
		if ("2".equals(type)) {
			registerBtn.setText("提交");
		}
		this.registerBtn.setOnClickListener(this);
		this.getCodeBtn = (Button) findViewById(R.id.reg_get_code_btn);
		this.getCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once up front because both buttons need the phone number.
		String nameValue = this.loginTel.getText().toString();
		switch (v.getId()) {
		// 注册
		case R.id.reg_btn:
			if (DataUtil.isNullOrEmpty(nameValue)) {
				Toast toast = Toast.makeText(RegisterActivity.this, "请输入手机号码！", 400);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				loginTel.setFocusable(true);
				loginTel.setFocusableInTouchMode(true);
				loginTel.requestFocus();
				loginTel.requestFocusFromTouch();
				break;
			}
			String checkCodeValue = this.checkCode.getText().toString();
			if (DataUtil.isNullOrEmpty(checkCodeValue)) {
				Toast toast = Toast.makeText(RegisterActivity.this, "请输入验证码！", 400);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				checkCode.setFocusable(true);
				checkCode.setFocusableInTouchMode(true);
				checkCode.requestFocus();
				checkCode.requestFocusFromTouch();
				break;
			}
			// Reached only when both fields are non-empty; the earlier breaks leave focus on the
			// empty field.
			checkMsgCode();
			break;
		// 获取验证码
		case R.id.reg_get_code_btn:
			if (NetworkUtils.isNetWorkConnected(this)) {
				if (DataUtil.isNullOrEmpty(nameValue)) {
					Toast toast = Toast.makeText(RegisterActivity.this, "请输入手机号码！", 400);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					loginTel.setFocusable(true);
					loginTel.setFocusableInTouchMode(true);
					loginTel.requestFocus();
					loginTel.requestFocusFromTouch();
					break;
				}
				// getMsgCode blocks until the post returns, so the countdown begins only after the
				// server has answered.
				this.getMsgCode();
				initTimer();
				this.getCodeBtn
						.setText(time / 1000 + textafter);
				// Disabling the button keeps a second initTimer from replacing t and tt while the
				// first timer still runs.
				this.getCodeBtn.setEnabled(false);
				// With zero delay the first tick fires at once and rewrites the same 60 already
				// shown; later ticks follow every second.
				t.schedule(tt, 0, 1000);
			} else {
				Toast.makeText(this, "网络异常", 300).show();
			}
			break;
		}
	}

	/**
	 * 获取注册验证码
	 */
	void getMsgCode() {
		String nameValue = this.loginTel.getText().toString();
		String urlVal = "";
		// Both endpoints take the same parameters: the phone number as "no" and a fixed appId of
		// "1".
		if ("2".equals(type)) {
			urlVal = Constants.QUERYURL
					+ "intranet/get/forgot/password/check/code.json";
		} else {
			urlVal = Constants.QUERYURL
					+ "intranet/get/register/check/code.json";
		}
		SyncHttp syncHttp = new SyncHttp();
		Parameter parameterOne = new Parameter("no", nameValue);
		Parameter parameterTwo = new Parameter("appId", "1");
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(parameterOne);
		params.add(parameterTwo);
		try {
			String retStr = syncHttp.httpPost(urlVal, params);
			// A null or empty reply is ignored without a message; a reply without "successed"
			// throws JSONException and lands in the catch.
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject resultJson = new JSONObject(retStr.toString());
				String registerCheckCode = resultJson.getString("successed");
				if ("true".equals(registerCheckCode)) {
					Toast.makeText(RegisterActivity.this, "验证码已发送到您手机，15分钟内有效",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the three listed codes produce a message; any other failure code shows
					// nothing.
					String code = resultJson.getString("messageCode");
					if (Constants.C00005.equals(code)
							|| Constants.C00008.equals(code)
							|| Constants.C00009.equals(code)) {
						Toast.makeText(RegisterActivity.this, "该号码已被占用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(RegisterActivity.this, "验证码获取失败", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 验证注册验证码
	 */
	void checkMsgCode() {
		String nameValue = this.loginTel.getText().toString();
		String checkCodeValue = this.checkCode.getText().toString();
		String urlVal = "";
		if ("2".equals(type)) {
			urlVal = Constants.QUERYURL
					+ "intranet/check/forgot/password/code.json";
		} else {
			urlVal = Constants.QUERYURL
					+ "intranet/check/registering/code.json";
		}
		SyncHttp syncHttp = new SyncHttp();
		Parameter parameterOne = new Parameter("no", nameValue);
		Parameter parameterTwo = new Parameter("appId", "1");
		Parameter parameterThree = new Parameter("code", checkCodeValue);
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(parameterOne);
		params.add(parameterTwo);
		params.add(parameterThree);
		try {
			String retStr = syncHttp.httpPost(urlVal, params);
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject resultJson = new JSONObject(retStr.toString());
				String registerCheckCode = resultJson.getString("successed");
				// On success the number and flow type are passed to EditPwdActivity, and this
				// activity stays on the back stack.
				if ("true".equals(registerCheckCode)) {
					Intent intent = new Intent(this, EditPwdActivity.class);
					intent.putExtra("tel", nameValue);
					intent.putExtra("type", type);
					startActivity(intent);
					RegisterActivity.this.overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
				} else {
					// Here the failure code is read from the "code" key; a reply lacking it
					// throws, and the catch shows 注册失败.
					String code = resultJson.getString("code");
					if (Constants.C00005.equals(code) || Constants.C00008.equals(code)
							|| Constants.C00009.equals(code)) {
						Toast.makeText(RegisterActivity.this, "该号码已被占用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may change the button, while the
	 * TimerTask only posts messages to it.
	 */
	@SuppressLint("HandlerLeak") Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The text is shown first and time decremented after. At time 0 the button reads 0,
			// time becomes -1000, and the same call restores the idle label, so 61 ticks span
			// about one minute.
			getCodeBtn.setText(time / 1000 + textafter);
			time = time - 1000;
			if (time < 0) {
				getCodeBtn.setEnabled(true);
				getCodeBtn.setText(textbefore);
				clearTimer();
			}
		};
	};

	private void initTimer() {
		// Resets the remaining time so that each request restarts the full minute. A new task is
		// built here because a TimerTask can be scheduled only once.
		time = lenght;
		t = new Timer();
		tt = new TimerTask() {
			@Override
			public void run() {
				Log.e("yung", time/1000+"");
				han.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Cancels the task and the timer thread and drops both references, so the next initTimer
	 * builds fresh ones.
	 */
	private void clearTimer() {
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
		if (t != null) {
			t.cancel();
		}
		t = null;
	}
}
