/*
 * End-to-end tests of the coupon and activity web screens against the test server. Each test opens
 * a screen, reads the page its WebView loaded, finds the message a link would send to the JS
 * bridge and sends it. It then follows the started intent and checks the next screen's page. The
 * tests cover the trading-area filter and its result round trip, login requested by a page,
 * receiving a coupon twice, and paying for an activity with the cancel and success results of the
 * payment screen, including refused amounts and channels.
 */
package com.galmetra.youhuohuodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.activity.YouLeBakeActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.R;
import com.pingplusplus.android.PaymentActivity;

/** Coupons with the trading-area filter, activities, an activity's detail and its payment. */
public class CouponsAndActivitiesTest extends WebScreenTestCase {

	/**
	 * The trading-area picker is started for a result; the test replays that result by hand and
	 * checks that the coupon page reloads with the area and category filters.
	 */
	@Test
	public void couponsFilteredByTradingArea() throws Exception {
		MainActivity coupons = open(R.id.youle_ticket_img);
		assertEquals("优  惠  券", ((TextView) coupons.findViewById(R.id.youle_title)).getText().toString());
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.youtao_sq_btn).getVisibility());
		// The coupon screen must have requested both module ids from the server.
		assertTrue(server.modules.contains("137") && server.modules.contains("138"));
		// With no login the token is null, and concatenation writes it into the URL as the text
		// null.
		assertEquals(Constants.WEBURL + "htmls/discount.html?token=null", loaded(coupons, R.id.shopView));
		String all = page(coupons, R.id.shopView);
		assertTrue(all.contains("满100减20") && all.contains("电影票立减10元") && all.contains("咖啡第二杯半价"));

		tap(coupons, R.id.youtao_sq_btn);
		IntentForResult pick = shadowOf(coupons).getNextStartedActivityForResult();
		TradingAreaActivity areas = follow(pick.intent);
		ListView shops = (ListView) areas.findViewById(R.id.trading_area_right);
		assertEquals(9, shops.getAdapter().getCount());
		// Row 0 is the area header and row 1 its first shop; clicking position 1 picks that shop,
		// which the reloaded URL shows as area=1&category=11.
		assertEquals("观前街", shops.getAdapter().getItem(0));
		assertEquals("观前美食城", shops.getAdapter().getItem(1));
		shops.performItemClick(null, 1, 1);
		assertTrue(areas.isFinishing());
		// Robolectric does not route results between activities, so the picker's result code and
		// intent are handed to the coupon screen directly.
		shadowOf(coupons).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());

		assertEquals(Constants.WEBURL + "htmls/discount.html?token=null&area=1&category=11", loaded(coupons, R.id.shopView));
		String filtered = page(coupons, R.id.shopView);
		assertTrue(filtered.contains("观前街 · 观前美食城") && filtered.contains("满100减20") && filtered.contains("双人套餐8折"));
		// Coupons from other areas must be gone from the filtered page.
		assertFalse(filtered.contains("电影票立减10元") || filtered.contains("咖啡第二杯半价"));
		// The message starts with ProductDetail, and opens the shop's detail screen; its page must
		// include the shop's street address.
		send(coupons, R.id.shopView, message(filtered, "ProductDetail,"));
		DetailActivity shop = follow(next(coupons));
		assertTrue(page(shop, R.id.shopViewDetail).contains("观前街88号"));
	}

	/**
	 * Covers a header row that cannot be clicked, an area with no coupons, login asked by a page,
	 * and receiving one coupon twice.
	 */
	@Test
	public void tradingAreaHeadersShopsWithoutCouponsAndReceiving() throws Exception {
		TradingAreaActivity areas = start(TradingAreaActivity.class);
		ListView shops = (ListView) areas.findViewById(R.id.trading_area_right);
		// Position 0 is a header and not enabled, so it cannot be picked.
		assertFalse(shops.getAdapter().isEnabled(0));
		assertEquals("湖东花店", shops.getAdapter().getItem(8));
		assertTrue(fetch(Constants.WEBURL + "htmls/discount.html?token=null&area=3&category=32").contains("暂无优惠券"));

		MainActivity coupons = open(R.id.youle_ticket_img);
		// A NoToken message from the page closes the coupon screen and opens login.
		send(coupons, R.id.shopView, message(page(coupons, R.id.shopView), "NoToken"));
		LoginActivity login = follow(next(coupons));
		assertTrue(coupons.isFinishing());
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pwd, "123456");
		tap(login, R.id.login_btn);
		Intent back = next(login);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The type extra ticket sends login back to the coupon screen and not to the activity one.
		assertEquals("ticket", back.getStringExtra("type"));

		coupons = follow(back);
		String receive = Constants.SERVERIP + "/yt/app/tb/coupon/receive?couponId=2&token=" + LocationApplication.token;
		// Inside the HTML the receive link's ampersand is escaped as &amp;, so the path is
		// compared in that form.
		assertTrue(page(coupons, R.id.shopView).contains(receive.substring(Constants.SERVERIP.length()).replace("&", "&amp;")));
		assertTrue(fetch(receive).contains("领取成功"));
		// A second receive with the same token is refused, and the page then shows no coupons
		// left.
		assertTrue(fetch(receive).contains("您已领取过该优惠券"));
		assertTrue(page(coupons, R.id.shopView).contains("剩余0张"));
	}

	/**
	 * Logs in first so the page URLs carry the real token, then opens an activity, pays with
	 * cancel and then success, and checks that the user is enrolled.
	 */
	@Test
	public void activityDetailAndPayment() throws Exception {
		login("13800000001", "123456");
		MainActivity activities = open(R.id.youle_program_img);
		assertEquals("活  动", ((TextView) activities.findViewById(R.id.youle_title)).getText().toString());
		assertEquals(Constants.WEBURL + "htmls/activity.html?token=" + LocationApplication.token, loaded(activities, R.id.shopView));
		String list = page(activities, R.id.shopView);
		assertTrue(list.contains("周末亲子烘焙课") && list.contains("湖东夜跑") && list.contains("石路读书会"));

		send(activities, R.id.shopView, message(list, "Activity,app/yl/activity?activityId=1"));
		ProgrameDetailActivity detail = follow(next(activities));
		String html = page(detail, R.id.programe_detail_shopView);
		assertTrue(html.contains("周末亲子烘焙课") && html.contains("剩余名额：20"));
		// The page's pay message names the channel, the amount in cents and an order number as the
		// fourth field, which the charge must echo.
		String pay = message(html, "Pay,alipay,3000,");

		send(detail, R.id.programe_detail_shopView, pay);
		JSONObject charge = new JSONObject(pay(detail));
		assertEquals(3000, charge.getInt("amount"));
		assertEquals(pay.split(",")[3], charge.getString("order_no"));
		// Under the default cancel result the detail page is loaded again instead of running
		// completePayOrder.
		assertEquals(Constants.WEBURL + "app/yl/activity?activityId=1&token=" + LocationApplication.token, loaded(detail, R.id.programe_detail_shopView));

		PaymentActivity.setPayResult("success");
		send(detail, R.id.programe_detail_shopView, pay);
		pay(detail);
		assertEquals("javascript:completePayOrder()", loaded(detail, R.id.programe_detail_shopView));
		// completePayOrder follows the address the page's script goes to; after a success it must
		// report a paid order.
		assertTrue(completePayOrder(html).contains("支付成功"));
		assertTrue(fetch(Constants.WEBURL + "app/yl/activity?activityId=1&token=" + LocationApplication.token).contains("您已报名"));
	}

	/**
	 * Logging in from a detail page returns to YouLeBakeActivity; an altered amount or an unknown
	 * channel gets no charge, so the order stays unpaid and no spot is taken.
	 */
	@Test
	public void activityAsksLoginAndRefusesWrongPayments() throws Exception {
		ProgrameDetailActivity detail = start(ProgrameDetailActivity.class, "param", Constants.WEBURL + "app/yl/activity?activityId=2&token=null");
		send(detail, R.id.programe_detail_shopView, message(page(detail, R.id.programe_detail_shopView), "NoToken"));
		LoginActivity login = follow(next(detail));
		assertTrue(detail.isFinishing());
		type(login, R.id.login_name, "13800000002");
		type(login, R.id.login_pwd, "654321");
		tap(login, R.id.login_btn);
		assertEquals(YouLeBakeActivity.class.getName(), next(login).getComponent().getClassName());

		detail = start(ProgrameDetailActivity.class, "param", Constants.WEBURL + "app/yl/activity?activityId=2&token=" + LocationApplication.token);
		String html = page(detail, R.id.programe_detail_shopView);
		String pay = message(html, "Pay,wx,1500,");
		PaymentActivity.setPayResult("success");
		// The pay result is already success, so only a charge refused by the server can stop this
		// payment.
		send(detail, R.id.programe_detail_shopView, pay.replace(",1500,", ",1,"));
		refused(detail);
		send(detail, R.id.programe_detail_shopView, pay.replace("Pay,wx,", "Pay,cash,"));
		refused(detail);
		assertTrue(completePayOrder(html).contains("订单未支付"));
		// The spot count is unchanged after the refused payments.
		assertTrue(fetch(Constants.WEBURL + "app/yl/activity?activityId=2&token=null").contains("剩余名额：2"));
	}
}
