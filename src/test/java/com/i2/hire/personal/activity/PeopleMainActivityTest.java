/*
 * Drives the personal home screen against the test server. A logged-in user reaches it from the
 * main tab, signs in once a day, and each entry row opens its own screen; a logged-out user is
 * sent to login. The AppTestCase helpers carry each step: login sets the session, start launches a
 * screen, tap clicks a view, and next and follow read and launch the screen the last one asked
 * for. The sign-in count and the once-a-day rule live on the server, so a second home started for
 * the same user must show the same state.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.PopupWindow;

import com.easemob.applib.controller.HXSDKHelper;
import com.i2.hire.activity.LoginActivity;
import com.i2.hire.activity.YouHuoActivity;
import com.i2.hire.application.LocationApplication;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.MainActivity;
import com.melsaro.youtao.R;

/** The personal home. */
public class PeopleMainActivityTest extends AppTestCase {

	@Test
	public void homeShowsTheUserSignsInOnceADayAndOpensEachEntry() throws Exception {
		// This account's count starts at 7, as asserted below, so one sign-in must show 8.
		login("13800000001", "123456");
		MainActivity main = start(MainActivity.class);
		tap(main, R.id.main_people_btn);
		PeopleMainActivity home = follow(next(main));
		assertEquals("13800000001", text(home, R.id.v4_mine_tel));
		assertEquals("7", text(home, R.id.v4_mine_signed_num));

		// After signing in, the button stops taking clicks, and a newly started home shows the
		// signed drawable. The daily state therefore comes back from the server and does not live
		// only in the first screen.
		tap(home, R.id.sign_btn);
		assertEquals("8", text(home, R.id.v4_mine_signed_num));
		assertFalse(home.findViewById(R.id.sign_btn).isClickable());
		PeopleMainActivity again = start(PeopleMainActivity.class);
		assertEquals("8", text(again, R.id.v4_mine_signed_num));
		assertEquals(R.drawable.signed_logo, shadowOf(again.findViewById(R.id.sign_btn).getBackground()).getCreatedFromResId());
		// Tapping the already-signed button on the new screen leaves the count at 8 and shows no
		// toast.
		tap(again, R.id.sign_btn);
		assertEquals("8", text(again, R.id.v4_mine_signed_num));
		assertNull(toast());

		// entries and screens are parallel arrays: the row at index i must open the class at the
		// same index, so keep both in step when adding an entry.
		int[] entries = { R.id.v4_mine_youler_layout, R.id.v4_mine_youhuo_layout, R.id.v4_mine_taoyou_layout,
				R.id.v4_mine_info, R.id.mine_tg_layout, R.id.mine_setting };
		Class<?>[] screens = { YouLeActivity.class, YouHuoActivity.class, PersonalTYActivity.class,
				PeopleBaseInfoActivity.class, PersonalTaoGouActivity.class, SettingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			tap(home, entries[i]);
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}

		// With the chat SDK logged out, the friends row still opens the chat main screen and
		// leaves the SDK logged in. A second tap, now already logged in, must take the same path.
		HXSDKHelper.getInstance().logout(true, null);
		tap(home, R.id.v4_mine_friend_layout);
		assertEquals(com.easemob.chatuidemo.activity.MainActivity.class.getName(), next(home).getComponent().getClassName());
		assertTrue(HXSDKHelper.getInstance().isLogined());
		tap(home, R.id.v4_mine_friend_layout);
		assertEquals(com.easemob.chatuidemo.activity.MainActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void signingTwiceADayFails() throws Exception {
		login("13800000002", "654321");
		PeopleMainActivity home = start(PeopleMainActivity.class);
		tap(home, R.id.sign_btn);
		assertEquals("4", text(home, R.id.v4_mine_signed_num));
		// a second click (the button is no longer clickable on a device) is refused by the server
		tap(home, R.id.sign_btn);
		assertEquals("签到失败", toast());
	}

	@Test
	public void loggedOutUserIsSentToLoginAndBack() throws Exception {
		// Without a login, starting the home at once asks for LoginActivity with isFromJobList set
		// to "5" and finishes itself; logging in then leads back to the home.
		PeopleMainActivity home = start(PeopleMainActivity.class);
		Intent toLogin = next(home);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("5", toLogin.getStringExtra("isFromJobList"));
		assertTrue(home.isFinishing());
		LoginActivity login = follow(toLogin);
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pwd, "123456");
		tap(login, R.id.login_btn);
		assertEquals(PeopleMainActivity.class.getName(), next(login).getComponent().getClassName());

		// logged out while the home can't reach the server: it stays, and the entries ask to log in
		LocationApplication.token = "";
		// With the token emptied and the server stopped, an entry tap starts nothing. It shows a
		// popup and dims the window to alpha 0.4 (checked within 0.01), and the popup's OK leads
		// to login with the same extra, finishing the home.
		server.stop();
		home = start(PeopleMainActivity.class);
		tap(home, R.id.v4_mine_info);
		assertNull(next(home));
		PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(prompt.isShowing());
		assertEquals(0.4f, home.getWindow().getAttributes().alpha, 0.01f);
		prompt.getContentView().findViewById(R.id.alert_popview_ok).performClick();
		toLogin = next(home);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("5", toLogin.getStringExtra("isFromJobList"));
		assertTrue(home.isFinishing());
	}
}
