/*
 * Checks the 悠乐 screen, whose two tabs list the user's activities and coupons, after the user
 * claims a coupon and pays for an activity through the web screens that WebScreenTestCase drives.
 * openYouLe also runs the UI tasks the screen posts, delayed ones included, before the tabs are
 * read. tab follows a fragment's view down to its ListView, and row joins a row's two text lines
 * so that each assert compares one string.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.youhuohuodong.MainActivity;
import com.galmetra.youhuohuodong.ProgrameDetailActivity;
import com.galmetra.youhuohuodong.WebScreenTestCase;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.R;
import com.pingplusplus.android.PaymentActivity;

/** My activities and my coupons as the tabs of 悠乐, after claiming a coupon and signing up for an activity. */
public class YouLeActivityTest extends WebScreenTestCase {

	private YouLeActivity openYouLe() {
		YouLeActivity screen = start(YouLeActivity.class);
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		return screen;
	}

	private ListView tab(YouLeActivity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.youle_viewpager);
		View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
		// The list may sit inside nested groups, so the loop follows the first child down until it
		// reaches a ListView.
		while (!(page instanceof ListView)) {
			page = ((ViewGroup) page).getChildAt(0);
		}
		return (ListView) page;
	}

	private String row(ListView list, int i) {
		return text(list.getChildAt(i), android.R.id.text1) + " " + text(list.getChildAt(i), android.R.id.text2);
	}

	@Test
	public void claimedCouponsAndActivitiesSignedUpForShowInTheTabs() throws Exception {
		login("13800000002", "654321");
		YouLeActivity screen = openYouLe();
		for (int i = 0; i < 2; i++) {
			// A user with no claims or sign-ups sees both tabs' empty views with their text.
			assertEquals(View.VISIBLE, tab(screen, i).getEmptyView().getVisibility());
			assertEquals("暂无数据", ((TextView) tab(screen, i).getEmptyView()).getText().toString());
		}

		MainActivity coupons = open(R.id.youle_ticket_img);
		// The receive link is cut out of the coupon page's HTML with a regex. &amp; is turned back
		// into & before loading, because the href comes from markup.
		String receive = page(coupons, R.id.shopView).replaceAll("(?s).*?href=\"(/yt/app/tb/coupon/receive[^\"]*)\".*", "$1");
		((WebView) coupons.findViewById(R.id.shopView)).loadUrl(Constants.SERVERIP + receive.replace("&amp;", "&"));
		assertTrue(page(coupons, R.id.shopView).contains("领取成功"));

		MainActivity activities = open(R.id.youle_program_img);
		// message builds the bridge call the page would send; the one for activity 2 opens its
		// detail screen.
		send(activities, R.id.shopView, message(page(activities, R.id.shopView), "Activity,app/yl/activity?activityId=2"));
		ProgrameDetailActivity detail = follow(next(activities));
		String html = page(detail, R.id.programe_detail_shopView);
		// setPayResult sets the result the payment screen returns, so pay completes as a success
		// and the order is then confirmed.
		PaymentActivity.setPayResult("success");
		send(detail, R.id.programe_detail_shopView, message(html, "Pay,wx,"));
		pay(detail);
		assertTrue(completePayOrder(html).contains("支付成功"));

		// The screen is reopened so its tabs load after the claim and the payment; each row reads
		// name, date and status.
		screen = openYouLe();
		assertEquals(1, tab(screen, 0).getChildCount());
		assertEquals("湖东夜跑 2026-06-27    已付款", row(tab(screen, 0), 0));
		assertEquals(1, tab(screen, 1).getChildCount());
		assertEquals("满100减20 2026-12-31    未使用", row(tab(screen, 1), 0));

		// After switching to the other account and reopening, that account's rows show. Tapping
		// the second tab label moves the pager to page 1.
		login("13800000001", "123456");
		screen = openYouLe();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.youle_tabview)).getChildAt(0);
		assertEquals("我的优惠券", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.youle_viewpager)).getCurrentItem());
		assertEquals(2, tab(screen, 1).getChildCount());
		assertEquals("电影票立减10元 2026-12-31    未使用", row(tab(screen, 1), 0));
		assertEquals("图书9折 2026-12-31    已使用", row(tab(screen, 1), 1));
		assertEquals(1, tab(screen, 0).getChildCount());
		assertEquals("石路读书会 2026-07-04    已付款", row(tab(screen, 0), 0));
	}
}
