/*
 * Tests registration and password reset. RegisterActivity takes a phone, asks the server for an
 * SMS code and checks the code. EditPwdActivity then sets a nickname and password when
 * registering, or only the password when resetting. verify drives the first half with the code the
 * server replacement recorded in smsCodes. Users are checked through server.userByPhone, and
 * sessions through direct calls to the personal data query with get.
 */
package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import android.view.View;
import android.widget.Button;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

/** Registration and forgotten password: RegisterActivity, then EditPwdActivity. */
public class RegisterActivityTest extends AppTestCase {

	/**
	 * The login button passed as opener picks the mode: register_btn for registration,
	 * forgot_pwd_layout for reset. The code typed is the one the server recorded for this phone,
	 * so the check at reg_btn passes.
	 */
	private RegisterActivity verify(LoginActivity login, int opener, String phone) throws Exception {
		tap(login, opener);
		RegisterActivity register = follow(next(login));
		type(register, R.id.register_login_name, phone);
		tap(register, R.id.reg_get_code_btn);
		assertEquals("验证码已发送到您手机，15分钟内有效", toast());
		type(register, R.id.register_check_code, server.smsCodes.get(phone));
		tap(register, R.id.reg_btn);
		return register;
	}

	/** The countdown on the get-code button: "n秒后重新获取" */
	private int seconds(Button getCode) {
		String label = getCode.getText().toString();
		assertTrue(label, label.endsWith("秒后重新获取"));
		// Reads the number before 秒. For "58秒后重新获取" the index of 秒 is 2, so substring(0, 2) gives
		// "58" and the result is 58.
		return Integer.parseInt(label.substring(0, label.indexOf('秒')));
	}

	@Test
	public void newUserRegistersAndIsLoggedIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		RegisterActivity register = verify(login, R.id.register_btn, "13900000003");
		Button getCode = (Button) register.findViewById(R.id.reg_get_code_btn);
		// Once a code is sent, the button is disabled and counts down from at most 60. Sleeping a
		// little over a second and then idling must lower the number.
		assertFalse(getCode.isEnabled());
		int left = seconds(getCode);
		assertTrue(left > 50 && left <= 60);
		Thread.sleep(1100);
		idle();
		assertTrue(seconds(getCode) < left);

		// processRecreated runs before the password screen is followed, so EditPwdActivity is
		// checked as opened after it.
		processRecreated();
		EditPwdActivity edit = follow(next(register));
		type(edit, R.id.new_nike_name, "小新");
		type(edit, R.id.new_pwd, "abc123");
		type(edit, R.id.sure_pwd, "abc123");
		tap(edit, R.id.register_ok);
		// Confirming finishes all three screens and marks the new user as logged in.
		assertTrue(edit.isFinishing() && register.isFinishing() && login.isFinishing());
		assertTrue(LoginActivity.isLogined);
		JSONObject user = server.userByPhone("13900000003");
		assertEquals("小新", user.getString("name"));
		assertEquals("abc123", user.getString("password"));
		// the session the registration opened is the new user's
		JSONObject me = new JSONObject(get(Constants.QUERYURL + "yzw/query/personal/data.json", ""));
		assertEquals("小新", me.getString("userName"));
		assertEquals(user.getString("userId"), me.getString("userId"));
		assertEquals(me.getString("userId"), new JSONObject(get(Constants.QUERYURL
				+ "yzw/query/personal/data.json", "token=" + LocationApplication.token)).getString("userId"));
	}

	/**
	 * A reset logs the user out: the token is empty, isLogined is false, the preferences are
	 * cleared, and the server rejects the old token with "logined_false". The login screen stays
	 * open, where the old password fails and the new one logs in user 1.
	 */
	@Test
	public void forgottenPasswordIsResetAndTheUserLogsInAgain() throws Exception {
		login("13800000001", "123456");
		String oldToken = LocationApplication.token;
		LoginActivity login = start(LoginActivity.class);
		RegisterActivity register = verify(login, R.id.forgot_pwd_layout, "13800000001");
		// In reset mode the submit button reads 提交.
		assertEquals("提交", ((Button) register.findViewById(R.id.reg_btn)).getText().toString());
		EditPwdActivity edit = follow(next(register));
		// The nickname row is INVISIBLE and the second row GONE, so only the password fields take
		// input.
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.edit_pwd_layoutone).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.edit_pwd_layouttwo).getVisibility());
		type(edit, R.id.new_pwd, "newpass");
		type(edit, R.id.sure_pwd, "newpass");
		tap(edit, R.id.register_ok);
		assertTrue(edit.isFinishing() && register.isFinishing());
		assertFalse(login.isFinishing());
		assertEquals("", LocationApplication.token);
		assertFalse(LoginActivity.isLogined);
		assertTrue(login.getSharedPreferences("tokenSharedPreferences", 0).getAll().isEmpty());
		assertEquals("logined_false", new JSONObject(get(Constants.QUERYURL
				+ "yzw/query/personal/data.json", "token=" + oldToken)).getString("message"));

		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pwd, "123456");
		tap(login, R.id.login_btn);
		assertEquals("密码错误", toast());
		type(login, R.id.login_pwd, "newpass");
		tap(login, R.id.login_btn);
		assertEquals("1", LoginActivity.userId);
	}

	@Test
	public void phoneAndCodeAreChecked() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		tap(register, R.id.reg_get_code_btn);
		assertEquals("请输入手机号码！", toast());
		tap(register, R.id.reg_btn);
		assertEquals("请输入手机号码！", toast());
		type(register, R.id.register_login_name, "13800000002");
		tap(register, R.id.reg_btn);
		assertEquals("请输入验证码！", toast());
		tap(register, R.id.reg_get_code_btn);
		assertEquals("该号码已被占用", toast());
		assertNull(server.smsCodes.get("13800000002"));

		type(register, R.id.register_login_name, "13900000004");
		tap(register, R.id.reg_get_code_btn);
		// A typed code the server does not accept fails the registration, and no screen follows.
		type(register, R.id.register_check_code, "000000");
		tap(register, R.id.reg_btn);
		assertEquals("注册失败", toast());
		assertNull(next(register));

		// Type "2" puts the screen in reset mode, where an unregistered phone gets no code.
		RegisterActivity forgot = start(RegisterActivity.class, "type", "2");
		type(forgot, R.id.register_login_name, "13900000005");
		tap(forgot, R.id.reg_get_code_btn);
		assertEquals("验证码获取失败", toast());
		assertNull(server.smsCodes.get("13900000005"));
	}

	@Test
	public void passwordsAreCheckedAndAnUncheckedPhoneIsRefused() throws Exception {
		// A started RegisterActivity is placed in the static instance before EditPwdActivity opens
		// with only a tel extra.
		RegisterActivity.instance = start(RegisterActivity.class);
		EditPwdActivity edit = start(EditPwdActivity.class, "tel", "13900000006");
		// The fields are checked in order: nickname, password, confirmation, then whether the two
		// passwords match. Each check shows its toast.
		tap(edit, R.id.register_ok);
		assertEquals("请输入昵称！", toast());
		type(edit, R.id.new_nike_name, "小六");
		tap(edit, R.id.register_ok);
		assertEquals("请输入密码！", toast());
		type(edit, R.id.new_pwd, "abc");
		tap(edit, R.id.register_ok);
		assertEquals("请再次输入密码！", toast());
		type(edit, R.id.sure_pwd, "abd");
		tap(edit, R.id.register_ok);
		assertEquals("两次密码输入不一样！", toast());
		// no SMS code was checked for this phone
		type(edit, R.id.sure_pwd, "abc");
		tap(edit, R.id.register_ok);
		// This phone never passed a code check, so the server refuses it, creates no user, and the
		// screen stays open.
		assertEquals("注册失败", toast());
		assertNull(server.userByPhone("13900000006"));
		assertFalse(edit.isFinishing());
	}
}
