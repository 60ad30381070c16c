/*
 * Taps each main-screen button in turn and checks the screen it starts. Buttons and sections are
 * paired by index, and each next() consumes that tap's intent, so every check sees only its own.
 */
package com.melsaro.youtao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.i2.hire.activity.JobAndCompanyActivity;
import com.i2.hire.activity.YouLeBakeActivity;
import com.i2.hire.personal.activity.PeopleMainActivity;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;

/** The main screen opens each section. */
public class MainActivityTest extends AppTestCase {

	@Test
	public void eachButtonOpensItsSection() {
		MainActivity main = start(MainActivity.class);
		int[] buttons = { R.id.main_job_btn, R.id.main_progrem_btn, R.id.main_taobao_btn, R.id.main_friend_btn,
				R.id.main_people_btn, R.id.san_tao_btn };
		// Three sections have classes named MainActivity, so they are written out in full.
		Class<?>[] sections = { JobAndCompanyActivity.class, YouLeBakeActivity.class,
				com.galmetra.youhuohuodong.MainActivity.class, com.i2.hire.friends.MainActivity.class,
				PeopleMainActivity.class, QucikBuyHomeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(main, buttons[i]);
			assertEquals(sections[i].getName(), next(main).getComponent().getClassName());
		}
	}
}
