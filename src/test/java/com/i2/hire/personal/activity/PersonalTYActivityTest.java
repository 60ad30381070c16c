package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2.hire.activity.TyDetailActivity;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

import me.maxwin.view.XListView;

/** J20: my posts and the posts I joined. */
@Config(qualifiers = "h1600dp")
public class PersonalTYActivityTest extends AppTestCase {

	@Test
	public void tabsListMyPostsAndThePostsIJoined() throws Exception {
		login("13800000001", "123456");
		PersonalTYActivity ty = start(PersonalTYActivity.class);
		idle();
		XListView mine = list(ty, 0);
		assertEquals(6, mine.getAdapter().getCount() - 2);
		assertEquals("新工作第一天，同事们都很热情！", content(mine, 0));
		assertEquals(View.VISIBLE, mine.getChildAt(1).findViewById(R.id.ty_item_del).getVisibility());
		// 第二个标签：我参与的(评论过的)
		ViewGroup tabs = (ViewGroup) ((ViewGroup) ty.findViewById(R.id.ty_tabview)).getChildAt(0);
		assertEquals("我参与的", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		idle();
		assertEquals(1, ((ViewPager) ty.findViewById(R.id.ty_viewpager)).getCurrentItem());
		XListView joined = list(ty, 1);
		assertEquals(3, joined.getAdapter().getCount() - 2);
		assertEquals("周末去金鸡湖边散步，天气真好。", content(joined, 1));
		// 头像打开发布者的资料，点帖子打开详情
		joined.getChildAt(2).findViewById(R.id.avator).performClick();
		assertEquals("2", next(ty).getStringExtra("createUserId"));
		joined.performItemClick(joined.getChildAt(2), 2, 0);
		TyDetailActivity detail = follow(next(ty));
		assertEquals("阿淘", ((TextView) detail.findViewById(R.id.ty_detail_ss_create_name)).getText().toString());
	}

	/** The screen relaxes StrictMode, so a request on the main thread would only freeze it. */
	@Test
	public void loadsAndPullsUseTheNetworkOffTheMainThread() throws Exception {
		login("13800000001", "123456");
		List<Boolean> onMainThread = new ArrayList<Boolean>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				onMainThread.add(Looper.getMainLooper().isCurrentThread());
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		PersonalTYActivity ty = start(PersonalTYActivity.class);
		idle();
		for (int tab = 0; tab < 2; tab++) {
			XListView.IXListViewListener fragment = (XListView.IXListViewListener) fragment(ty, tab);
			fragment.onRefresh();
			fragment.onLoadMore();
			idle();
		}
		assertEquals(6, list(ty, 0).getAdapter().getCount() - 2);
		assertEquals(3, list(ty, 1).getAdapter().getCount() - 2);
		assertFalse(onMainThread.contains(true));
	}

	@Test
	public void loggedOutTabsStayEmpty() throws Exception {
		PersonalTYActivity ty = start(PersonalTYActivity.class);
		idle();
		assertEquals(0, list(ty, 0).getAdapter().getCount() - 2);
		assertEquals(0, list(ty, 1).getAdapter().getCount() - 2);
	}

	private static XListView list(PersonalTYActivity ty, int tab) {
		return (XListView) fragment(ty, tab).getView().findViewById(R.id.mine_ss_listview);
	}

	private static Fragment fragment(PersonalTYActivity ty, int tab) {
		ViewPager pager = (ViewPager) ty.findViewById(R.id.ty_viewpager);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
	}

	private static String content(XListView list, int index) {
		return ((TextView) list.getChildAt(index + 1).findViewById(R.id.expandable_text)).getText().toString();
	}
}
