/*
 * Feedback tests: a logged-in user's text is stored on the server under that user's id and the
 * personal home opens afterwards, while an empty text is refused with a toast and the screen stays
 * open.
 */
package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import android.widget.TextView;

import com.i2.hire.personal.activity.PeopleMainActivity;
import com.i2.hire.personal.activity.SettingActivity;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

/** Feedback from the settings screen. */
public class FeedBackActivityTest extends AppTestCase {

	@Test
	public void feedbackIsSentAndThePersonalHomeOpens() throws Exception {
		login("13800000001", "123456");
		SettingActivity setting = start(SettingActivity.class);
		tap(setting, R.id.mine_feed_back);
		FeedBackActivity feedBack = follow(next(setting));
		// The ampersand and equals sign check that the text reaches the server unchanged, with no
		// breakage of the form fields.
		type(feedBack, R.id.feed_back_content, "工资&福利=说明不清楚");
		// The counter shows characters typed out of 500: the text has 11 characters.
		assertEquals("11/500", ((TextView) feedBack.findViewById(R.id.feed_back_content_length)).getText().toString());
		tap(feedBack, R.id.include_title_txt_right);
		assertTrue(feedBack.isFinishing());
		assertEquals(PeopleMainActivity.class.getName(), next(feedBack).getComponent().getClassName());
		// The server appends each feedback, so the last entry is the one just sent, with userId 1
		// for this account.
		JSONArray kept = server.data("account").getJSONArray("feedbacks");
		assertEquals("工资&福利=说明不清楚", kept.getJSONObject(kept.length() - 1).getString("feedBack"));
		assertEquals("1", kept.getJSONObject(kept.length() - 1).getString("userId"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		// Started without a login and with no text, sending must fail and keep the screen open.
		FeedBackActivity feedBack = start(FeedBackActivity.class);
		tap(feedBack, R.id.include_title_txt_right);
		assertEquals("提交失败", toast());
		assertFalse(feedBack.isFinishing());
	}
}
