package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaro.youtao.R;

/** J19: my activities and my coupons as the tabs of 悠乐. */
public class YouLeActivityTest extends ApplicationsTestCase {

	private ListView tab(YouLeActivity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.youle_viewpager);
		View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
		while (!(page instanceof ListView)) {
			page = ((ViewGroup) page).getChildAt(0);
		}
		return (ListView) page;
	}

	@Test
	public void tabsListMyActivitiesAndCoupons() throws Exception {
		login("13800000002", "654321");
		YouLeActivity screen = start(YouLeActivity.class);
		settle();
		ListView programs = tab(screen, 0);
		assertEquals(1, programs.getChildCount());
		assertEquals("金鸡湖音乐会", text(programs, 0, android.R.id.text1));
		assertEquals("2015-06-27    已报名", text(programs, 0, android.R.id.text2));

		login("13800000001", "123456");
		screen = start(YouLeActivity.class);
		settle();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.youle_tabview)).getChildAt(0);
		assertEquals("我的优惠券", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.youle_viewpager)).getCurrentItem());
		ListView tickets = tab(screen, 1);
		assertEquals(2, tickets.getChildCount());
		assertEquals("锦绣商场满100减20券", text(tickets, 0, android.R.id.text1));
		assertEquals("2015-06-30    已使用", text(tickets, 1, android.R.id.text2));
		assertEquals(2, tab(screen, 0).getChildCount());
	}
}
