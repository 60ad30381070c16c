/*
 * Opens the sort and share popups over the main screen and checks that showing one a second time
 * closes it. The sort popup also closes on a choice and records that choice as its order type. The
 * share popup dims the screen's window as soon as it is built and restores full opacity when it
 * closes.
 */
package com.i2.hire.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;

import com.melsaro.youtao.MainActivity;
import com.melsaro.youtao.R;

/** The popups offered to callers open with their layouts and close as they say. */
@RunWith(RobolectricTestRunner.class)
public class PopWindowTest {

	@Test
	public void sortMenuTogglesAndClosesOnAChoice() {
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		View anchor = screen.findViewById(R.id.main_job_btn);
		AutoSortPopWindow sort = new AutoSortPopWindow(screen);
		sort.showPopupWindow(anchor);
		assertTrue(sort.isShowing());
		// A second call on an open popup hides it rather than opening another.
		sort.showPopupWindow(anchor);
		assertFalse(sort.isShowing());
		sort.showPopupWindow(anchor);
		sort.getContentView().findViewById(R.id.sort_publish_time).performClick();
		assertFalse(sort.isShowing());
		// The publish-time choice sets order type 3.
		assertEquals(3, sort.getOrderType());
	}

	@Test
	public void sharePanelDimsItsScreenUntilClosed() {
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		SharePopWindow share = new SharePopWindow(screen);
		// The dimming already happened in the constructor, before showPopupWindow.
		assertEquals(0.4f, screen.getWindow().getAttributes().alpha, 0.01f);
		share.showPopupWindow(screen.findViewById(R.id.main_job_btn));
		assertTrue(share.isShowing());
		assertNotNull(share.getContentView().findViewById(R.id.share_weixin));
		share.showPopupWindow(screen.findViewById(R.id.main_job_btn));
		assertFalse(share.isShowing());
		assertEquals(1.0f, screen.getWindow().getAttributes().alpha, 0.01f);
	}
}
