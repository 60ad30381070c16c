/*
 * Tests changing the password of user 2 (current password 654321) from the profile screen, and
 * also on the first screen of a recreated process. `open` logs in and follows the profile's link.
 * `save` fills the three fields and taps save. Each test checks whether the screen finishes and
 * what password the server stores, so a refused save must leave both unchanged.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

/** Change the password from the profile. */
public class ChangePasswordActivityTest extends AppTestCase {

	private ChangePasswordActivity open() throws Exception {
		login("13800000002", "654321");
		PeopleBaseInfoActivity profile = start(PeopleBaseInfoActivity.class);
		tap(profile, R.id.people_base_info_change_pwd);
		// The screen is reached through the profile, not started directly.
		return follow(next(profile));
	}

	private void save(ChangePasswordActivity screen, String old, String pwd, String again) {
		type(screen, R.id.old_pwd, old);
		type(screen, R.id.new_pwd, pwd);
		type(screen, R.id.check_new_pwd, again);
		tap(screen, R.id.include_title_save);
	}

	@Test
	public void passwordIsChanged() throws Exception {
		ChangePasswordActivity screen = open();
		assertEquals("修改密码", ((TextView) screen.findViewById(R.id.include_title_content)).getText().toString());
		save(screen, "654321", "qwerty", "qwerty");
		assertTrue(screen.isFinishing());
		assertEquals("qwerty", server.userById("2").getString("password"));
		// Logging in with the new password must set the user id to "2".
		login("13800000002", "qwerty");
		assertEquals("2", LoginActivity.userId);
	}

	@Test
	public void passwordIsChangedOnTheFirstScreenOfARecreatedProcess() throws Exception {
		login("13800000002", "654321");
		// The screen starts straight after processRecreated, so it must still know the logged-in
		// user.
		processRecreated();
		ChangePasswordActivity screen = start(ChangePasswordActivity.class);
		save(screen, "654321", "qwerty", "qwerty");
		assertTrue(screen.isFinishing());
		assertEquals("qwerty", server.userById("2").getString("password"));
	}

	@Test
	public void fieldsAndTheCurrentPasswordAreChecked() throws Exception {
		ChangePasswordActivity screen = open();
		// The fields are checked in order: current, new, repeat, then match. Each missing one
		// gives its own toast.
		save(screen, "", "", "");
		assertEquals("请输入当前密码！", toast());
		save(screen, "654321", "", "");
		assertEquals("请输入新密码！", toast());
		save(screen, "654321", "qwerty", "");
		assertEquals("请再次输入新密码！", toast());
		save(screen, "654321", "qwerty", "qwertz");
		assertEquals("两次密码输入不一样！", toast());
		// A wrong current password passes the local checks, but the server refuses it. The screen
		// stays open and the stored password stays 654321.
		save(screen, "123456", "qwerty", "qwerty");
		assertEquals("修改失败", toast());
		assertFalse(screen.isFinishing());
		assertEquals("654321", server.userById("2").getString("password"));
	}
}
