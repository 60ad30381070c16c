package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.i2.hire.application.LocationApplication;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.MainActivity;
import com.melsaro.youtao.R;

/** J2: login against the server replacement. */
public class LoginActivityTest extends AppTestCase {

	@Test
	public void rightPasswordKeepsTheSessionAndOpensTheMainScreen() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pwd, "123456");
		tap(login, R.id.login_btn);
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertNotNull(LocationApplication.token);
		assertEquals(LocationApplication.token, login.getSharedPreferences("tokenSharedPreferences", 0).getString("token", null));
		assertEquals("小优", LoginActivity.currentUserName);
	}

	@Test
	public void wrongPasswordOrUnknownPhoneIsRefused() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pwd, "wrong");
		tap(login, R.id.login_btn);
		assertEquals("密码错误", toast());
		assertNull(next(login));
		type(login, R.id.login_name, "13900000000");
		tap(login, R.id.login_btn);
		assertEquals("未注册", toast());
		assertEquals(RegisterActivity.class.getName(), next(login).getComponent().getClassName());
		assertNull(LocationApplication.token);
	}
}
