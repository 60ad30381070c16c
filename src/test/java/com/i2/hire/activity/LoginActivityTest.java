/*
 * Tests LoginActivity against the server replacement. The typed phone and password go to the login
 * call. Success stores the token in LocationApplication and in the "tokenSharedPreferences"
 * preferences, then starts the next screen; failure only shows a toast. A table of origin extras
 * checks where the screen sends the user after login.
 */
package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;

import com.galmetra.youhuohuodong.DetailActivity;
import com.galmetra.youhuohuodong.OrderManagerActivity;
import com.galmetra.youhuohuodong.ShoppingCarActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.personal.activity.PeopleMainActivity;
import com.i2.hire.personal.activity.PersonalResumeListActivity;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.MainActivity;
import com.melsaro.youtao.R;

/** Login against the server replacement. */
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
		// A wrong password starts nothing, so next returns null.
		assertEquals("密码错误", toast());
		assertNull(next(login));
		// An unknown phone is refused, sent to RegisterActivity, and leaves no token.
		type(login, R.id.login_name, "13900000000");
		tap(login, R.id.login_btn);
		assertEquals("未注册", toast());
		assertEquals(RegisterActivity.class.getName(), next(login).getComponent().getClassName());
		assertNull(LocationApplication.token);
	}

	@Test
	public void emptyFieldsArePrompted() {
		LoginActivity login = start(LoginActivity.class);
		// The name is checked before the password, and neither empty case sends a request or
		// starts a screen.
		tap(login, R.id.login_btn);
		assertEquals("请输入用户名！", toast());
		type(login, R.id.login_name, "13800000001");
		tap(login, R.id.login_btn);
		assertEquals("请输入密码！", toast());
		assertNull(next(login));
		assertNull(LocationApplication.token);
	}

	/** Each origin LoginActivity knows gets the user back to its screen, with the extras it passes on. */
	@Test
	public void afterLoginTheUserGoesBackWhereLoginWasAsked() {
		// Each row holds the extras login starts with, the class next must open (null meaning
		// login only finishes), and the name and expected value of one extra on that intent. For
		// example, origin "52" with url "u52" must open DetailActivity with the url passed on as
		// "param".
		Object[][] routes = {
				{ new String[] { "isFromJobList", "3" }, YouLeBakeActivity.class, null, null },
				{ new String[] { "isFromJobList", "4", "jobId", "7" }, JobDetailActivity.class, "jobId", "7" },
				{ new String[] { "isFromJobList", "5" }, PeopleMainActivity.class, null, null },
				{ new String[] { "isFromJobList", "6" }, null, null, null },
				{ new String[] { "isFromJobList", "81" }, null, null, null },
				{ new String[] { "isFromJobList", "51", "type", "ticket" }, com.galmetra.youhuohuodong.MainActivity.class, "type", "ticket" },
				{ new String[] { "isFromJobList", "52", "url", "u52" }, DetailActivity.class, "param", "u52" },
				{ new String[] { "isFromJobList", "53", "url", "u53" }, OrderManagerActivity.class, "param", "u53" },
				{ new String[] { "isFromJobList", "54", "param", "u54" }, ShoppingCarActivity.class, "param", "u54" },
				{ new String[] { "isFromJobList", "1" }, JobAndCompanyActivity.class, "formJob", "1" },
				{ new String[] { "isFromResumeList", "1" }, PersonalResumeListActivity.class, "isFromResumeList", "1" },
				{ new String[] { "from", "Delivery" }, QucikBuyHomeActivity.class, null, null },
				{ new String[] { "from", "Activity" }, YouLeBakeActivity.class, null, null } };
		for (Object[] route : routes) {
			// Each row gets a fresh LoginActivity logging in as user 2. The joined origin extras
			// become the assertion message, so a failure names its row.
			LoginActivity login = start(LoginActivity.class, (String[]) route[0]);
			type(login, R.id.login_name, "13800000002");
			type(login, R.id.login_pwd, "654321");
			tap(login, R.id.login_btn);
			Intent intent = next(login);
			String origin = String.join(",", (String[]) route[0]);
			// Every route finishes the login screen, including the ones that start no screen.
			assertTrue(origin, login.isFinishing());
			if (route[1] == null) {
				assertNull(origin, intent);
			} else {
				assertEquals(origin, ((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
			}
			if (route[2] != null) {
				assertEquals(origin, route[3], intent.getStringExtra((String) route[2]));
			}
		}
		// The last login leaves user 2's id in LocationApplication.
		assertEquals("2", LocationApplication.youtaouserid);
	}
}
