/*
 * Walks the delivery-address picker that the order page opens. It has four list screens, and each
 * shows the children of the row picked on the one before. The last pick starts no screen: it
 * writes the joined names into OrderActivity.addressValue and finishes all four levels. The order
 * page then hands the address to its web page on resume. The tests cover the full walk from an
 * order, a fourth level started alone, and going back one level.
 */
package com.i2.hire.quickbuy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.youhuohuodong.OrderActivity;
import com.galmetra.youhuohuodong.WebScreenTestCase;
import com.i2.hire.application.LocationApplication;
import com.melsaro.youtao.R;

/** The four-level delivery-address picker an order page opens (bridge "SearchAddress,119"). */
public class QuickBuyAreaActivityTest extends WebScreenTestCase {

	/** Checks the screen's title and rows, picks one row and returns the screen it opens. */
	private Activity pick(Activity screen, String title, String rows, int position) throws Exception {
		assertEquals(title, ((TextView) screen.findViewById(R.id.mine_info_head_title)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.mine_info_edit_listview);
		StringBuilder names = new StringBuilder();
		// Row names come from the adapter's map items under name, joined with commas, so the
		// assert checks both the rows and their order.
		for (int i = 0; i < list.getCount(); i++) {
			names.append(i > 0 ? "," : "").append(((Map<?, ?>) list.getItemAtPosition(i)).get("name"));
		}
		assertEquals(rows, names.toString());
		// getChildAt(position) assumes the list starts at its first row, which holds for these
		// short lists.
		list.performItemClick(list.getChildAt(position), position, 0);
		idle();
		Intent intent = next(screen);
		// No started screen means the last level was reached, so null is returned.
		return intent == null ? null : follow(intent);
	}

	@Test
	public void pickingARoomGivesTheOrderPageItsAddress() throws Exception {
		login("13800000002", "654321");
		// Drops the screen the login opened, so that next(order) sees only the picker.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("categroyType", "true")
				.putExtra("param", "Order,/yt/app/tb/forward/query/order?token=" + LocationApplication.token + "&orderId=1000&resourceId=119");
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, intent).create();
		String html = page(controller.get(), R.id.order_shopView);
		assertTrue(html.contains("乐事薯片70g 爆款价 ￥3.00 ×3") && html.contains("西区A幢1层101室"));
		// The page must be showing before the bridge message can start the picker.
		OrderActivity order = controller.start().resume().visible().get();
		send(order, R.id.order_shopView, message(html, "SearchAddress,119"));
		Activity first = follow(next(order));
		Activity second = pick(first, "总区", "东区,西区", 0);
		Activity third = pick(second, "楼幢", "1幢,2幢", 1);
		Activity four = pick(third, "楼层", "1层,2层", 1);
		// Picking 东区, 2幢, 2层 and 201室 builds the address by joining the four names in that order.
		assertNull(pick(four, "室号", "201室,202室", 0));
		assertEquals("东区2幢2层201室", OrderActivity.addressValue);
		assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing() && four.isFinishing());
		// Resuming the order page loads a script call that puts the picked address into its page.
		controller.pause().resume();
		assertEquals("javascript:setAddress(\"东区2幢2层201室\")", loaded(order, R.id.order_shopView));
	}

	@Test
	public void aRoomPickedOnTheScreenRestoredFirstAfterTheProcessWasRecreated() throws Exception {
		// Clearing the first three levels' instances stands for a recreated process. The fourth
		// level then builds the address from the parent names it got as extras.
		QuickBuyFirstAreaActivity.instance = null;
		QuickBuySecondAreaActivity.instance = null;
		QuickBuyThiredAreaActivity.instance = null;
		Activity four = start(QuickBuyFourAreaActivity.class, "parentId", "122", "fparentName", "东区", "sparentName", "2幢",
				"tparentName", "2层");
		assertNull(pick(four, "室号", "201室,202室", 1));
		assertEquals("东区2幢2层202室", OrderActivity.addressValue);
		assertTrue(four.isFinishing());
	}

	@Test
	public void returnGoesBackOneLevelAndKeepsTheAddress() throws Exception {
		OrderActivity.addressValue = "西区A幢1层101室";
		Activity first = start(QuickBuyFirstAreaActivity.class);
		Activity second = pick(first, "总区", "东区,西区", 1);
		Activity third = pick(second, "楼幢", "A幢,B幢", 0);
		// Return finishes only the current level, and the address set before is kept.
		tap(third, R.id.mine_info_head_return);
		assertTrue(third.isFinishing());
		assertTrue(!second.isFinishing() && !first.isFinishing());
		assertEquals("西区A幢1层101室", OrderActivity.addressValue);
	}
}
