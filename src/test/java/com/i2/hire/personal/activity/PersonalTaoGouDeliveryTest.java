/*
 * Checks the tao-gou screen reached from the personal home: its service row dials a fixed number
 * and its coupon row shows the user's balance. It also checks the delivery orders web page, which
 * only staff accounts may open. home logs in and clears the started activities so that next() sees
 * only what the home starts. The delivery page is fetched again with get to check which orders the
 * server lists for the token.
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
import android.webkit.WebView;
import android.widget.TextView;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

/** Tao-gou (customer service, coupon balance) and the staff delivery orders. */
public class PersonalTaoGouDeliveryTest extends AppTestCase {

	private PeopleMainActivity home(String phone, String password) {
		login(phone, password);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return start(PeopleMainActivity.class);
	}

	@Test
	public void taoGouCallsCustomerServiceAndShowsTheCouponBalance() throws Exception {
		PeopleMainActivity home = home("13800000001", "123456");
		tap(home, R.id.mine_tg_layout);
		PersonalTaoGouActivity taoGou = follow(next(home));
		tap(taoGou, R.id.taogou_custom_service);
		Intent call = next(taoGou);
		// ACTION_CALL with a tel: URI dials the number directly instead of opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		tap(taoGou, R.id.taogou_personal_coupon);
		PersonalTaoGouCoupon coupon = follow(next(taoGou));
		// The balance is shown after the currency sign with two decimals.
		assertEquals("￥12.50", ((TextView) coupon.findViewById(R.id.text_coupon)).getText().toString());
	}

	@Test
	public void couponBalanceWithoutSessionStaysZero() {
		// Without a login the balance reads 0.00 instead of loading.
		PersonalTaoGouCoupon coupon = start(PersonalTaoGouCoupon.class);
		assertEquals("￥0.00", ((TextView) coupon.findViewById(R.id.text_coupon)).getText().toString());
	}

	@Test
	public void couponBalanceOnTheFirstScreenOfARecreatedProcess() {
		login("13800000001", "123456");
		// processRecreated runs before the coupon screen, which is then the first screen opened,
		// so the balance must load from the restored session.
		processRecreated();
		PersonalTaoGouCoupon coupon = start(PersonalTaoGouCoupon.class);
		assertEquals("￥12.50", ((TextView) coupon.findViewById(R.id.text_coupon)).getText().toString());
	}

	@Test
	public void staffOpenTheirDeliveryOrders() throws Exception {
		PeopleMainActivity home = home("10000000001", "111111");
		tap(home, R.id.mine_delivery_layout);
		PersonalDeliveryActivity delivery = follow(next(home));
		String url = shadowOf((WebView) delivery.findViewById(R.id.personal_deliveryView)).getLastLoadedUrl();
		// The WebView loads the orders URL with the current session token appended as a query
		// parameter.
		assertEquals(Constants.WEBURL + "app/ts/send/order?token=" + LocationApplication.token, url);
		String page = get(url, null);
		// This staff account's orders are TS0001 and TS0002, so TS0003 must not appear.
		assertTrue(page.contains("TS0001") && page.contains("TS0002"));
		assertFalse(page.contains("TS0003"));
		tap(delivery, R.id.delivery_return);
		assertTrue(delivery.isFinishing());
	}

	@Test
	public void deliveryIsForStaffOnly() throws Exception {
		PeopleMainActivity home = home("13800000001", "123456");
		tap(home, R.id.mine_delivery_layout);
		// For a non-staff user the row starts nothing, and the page itself refuses by its content.
		assertNull(next(home));
		String page = get(Constants.WEBURL + "app/ts/send/order?token=" + LocationApplication.token, null);
		assertTrue(page.contains("您不是淘送货员工"));
	}
}
