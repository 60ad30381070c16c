/*
 * Checks the screen with two tabs of posts, the user's own and the ones the user took part in.
 * Each tab is a fragment in a ViewPager holding an XListView. Counts subtract 2 because the
 * XListView adapter wraps the rows with a header and a footer, and content adds 1 to skip the same
 * header. The h1600dp qualifier gives a tall screen, so the rows under test are laid out as
 * children.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;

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

/** My posts and the posts I joined. */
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
		// Own posts show a delete button; child 1 is the first post after the header.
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
		// mainThreadConnections counts connections made on the main thread. It is zeroed after
		// login, so only the screen's own loads are counted.
		mainThreadConnections = 0;
		PersonalTYActivity ty = start(PersonalTYActivity.class);
		idle();
		for (int tab = 0; tab < 2; tab++) {
			// Refresh and load-more are called directly on each tab's fragment, and the counts
			// must stay at 6 and 3 afterwards.
			XListView.IXListViewListener fragment = (XListView.IXListViewListener) fragment(ty, tab);
			fragment.onRefresh();
			fragment.onLoadMore();
			idle();
		}
		assertEquals(6, list(ty, 0).getAdapter().getCount() - 2);
		assertEquals(3, list(ty, 1).getAdapter().getCount() - 2);
		assertEquals(0, mainThreadConnections);
	}

	@Test
	public void loggedOutTabsStayEmpty() throws Exception {
		// Without a login both tabs load no rows, leaving only the header and footer.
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
		// The helpers rely on getItem returning the fragment already attached for the tab, because
		// its view is read.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
	}

	private static String content(XListView list, int index) {
		return ((TextView) list.getChildAt(index + 1).findViewById(R.id.expandable_text)).getText().toString();
	}
}
