/*
 * Checks the settings screen: the cache size label and clearing it, the about and agreement
 * screens, the version check, and logout. Logout must clear every copy of the session: the static
 * token and login fields, the stored preference, and the server's session for the token.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import android.webkit.WebView;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

/** The settings screen. */
public class SettingActivityTest extends AppTestCase {

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
		FileOutputStream out = new FileOutputStream(cached);
		// 1536 KiB is 1.5 MiB, which the label shows with one decimal as 1.5M; after clearing it
		// reads 0.0M and the file is gone.
		out.write(new byte[1536 * 1024]);
		out.close();
		SettingActivity setting = start(SettingActivity.class);
		TextView size = (TextView) setting.findViewById(R.id.mine_cache_size);
		assertEquals("1.5M", size.getText().toString());
		tap(setting, R.id.mine_clear_cache);
		assertEquals("0.0M", size.getText().toString());
		assertFalse(cached.exists());
	}

	@Test
	public void aboutAgreementAndVersionCheck() throws Exception {
		SettingActivity setting = start(SettingActivity.class);
		tap(setting, R.id.mine_about_yt);
		AboutActivity about = follow(next(setting));
		// The about screen shows the app's version name, 1.0 here.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.mine_about_current_version)).getText().toString());

		tap(setting, R.id.mine_about_agreement);
		UserAgreementActivity agreement = follow(next(setting));
		String url = shadowOf((WebView) agreement.findViewById(R.id.user_agreementView)).getLastLoadedUrl();
		// The URL the agreement WebView loaded is fetched again to check that it serves the
		// agreement text.
		assertTrue(get(url, null).contains("悠淘用户协议"));
		tap(agreement, R.id.user_agreement_return);
		assertTrue(agreement.isFinishing());

		tap(setting, R.id.mine_about_version);
		// With no newer version on the test server, the version check only toasts.
		assertEquals("没有更新", toast());
	}

	@Test
	public void logoutClearsTheSession() throws Exception {
		login("13800000001", "123456");
		SettingActivity setting = start(SettingActivity.class);
		tap(setting, R.id.login_out_btn);
		assertEquals("", LocationApplication.token);
		assertFalse(LoginActivity.isLogined);
		assertEquals("", LoginActivity.userId);
		// The token preference must be removed, not just emptied, so getString falls back to the
		// null default.
		assertNull(setting.getSharedPreferences("tokenSharedPreferences", 0).getString("token", null));
		assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
		assertTrue(setting.isFinishing());
		// The profile query afterwards must answer as logged out, so the session has ended on the
		// server too.
		String profile = get(Constants.QUERYURL + "yzw/query/personal/data.json", "");
		assertTrue(profile.contains("logined_false"));
	}
}
