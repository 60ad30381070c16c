/*
 * Tests the profile screen reached by tapping a poster's name in the friends feed, using the
 * server's friends data. A profile is opened through the main screen and the feed, and its fields,
 * the list of the poster's own posts and the add-friend request are checked. The checks cover the
 * rows, toasts and next intents, together with what the server stores. `mainThreadConnections` is
 * reset before the posts screen opens, so its final zero covers only that screen's loads.
 * Add-friend answers arrive from a background thread, so `awaitToast` polls until the expected
 * toast appears.
 */
package com.i2.hire.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

import me.maxwin.view.XListView;

/** A poster's profile, opened from the feed. */
@Config(qualifiers = "h1600dp")
public class DetailsActivityTest extends AppTestCase {

	/**
	 * 阿淘's profile shows the first image slot and hides the second.
	 */
	@Test
	public void profileShowsTheUsersDataAndOpensTheirPosts() throws Exception {
		DetailsActivity details = openProfileOfAtao();
		assertEquals("阿淘", text(details, R.id.username_me));
		assertEquals("爱生活", text(details, R.id.topic_me));
		assertEquals("浙江-杭州", text(details, R.id.home_me));
		assertEquals("江苏-苏州", text(details, R.id.newhome_me));
		assertEquals(View.VISIBLE, details.findViewById(R.id.img_01_me).getVisibility());
		assertEquals(View.INVISIBLE, details.findViewById(R.id.img_02_me).getVisibility());
		// Tapping the background finishes the profile and starts the posts screen, which must list
		// only 阿淘's 6 posts.
		tap(details, R.id.layout_bg_item_me);
		assertTrue(details.isFinishing());
		mainThreadConnections = 0;
		PromulgatorActivity posts = follow(next(details));
		idle();
		assertEquals(6, posts.newslist.size());
		for (int i = 0; i < posts.newslist.size(); i++) {
			assertEquals("阿淘", posts.newslist.get(i).get("userName"));
		}
		assertEquals("周末去金鸡湖边散步，天气真好。", posts.newslist.get(0).get("msgContent"));
		// 没有第2页：提示，底部不再转
		XListView list = (XListView) posts.findViewById(R.id.ss_listview_one);
		// The footer view is rebuilt through the adapter by the feed test's helper.
		TextView footer = FriendsFeedTest.footer(list);
		footer.performClick();
		idle();
		assertEquals("没有更多数据啦", toast());
		assertEquals("查看更多", footer.getText().toString());
		// 阿淘刚发的说说，下拉刷新后排在最前
		server.data("friends").getJSONArray("posts").put(new JSONObject().put("msgId", "13").put("createUser", "2")
				.put("msgContent", "刚发的").put("createTime", System.currentTimeMillis()).put("images", new JSONArray()));
		// A post added to the server for user "2" must come first after a refresh, raising the
		// count to 7.
		posts.onRefresh();
		idle();
		assertEquals(7, posts.newslist.size());
		assertEquals("刚发的", posts.newslist.get(0).get("msgContent"));
		// 打开、加载更多和刷新都不在主线程上等网络
		assertEquals(0, mainThreadConnections);
		// 刷新失败：已显示的和页数都不变
		server.stop();
		posts.onRefresh();
		idle();
		assertEquals(7, posts.newslist.size());
		// After the server comes back, loading more still finds no next page and keeps 7 rows.
		// This shows the failed refresh left the page count as it was.
		startServer();
		footer.performClick();
		idle();
		assertEquals("没有更多数据啦", toast());
		assertEquals(7, posts.newslist.size());
	}

	/**
	 * The first tap stores one request (user 1 to user 2, state apply). The server's raw answer is
	 * checked through the first matching toast, and a second toast asks the user to wait.
	 */
	@Test
	public void addFriendSendsOneRequest() throws Exception {
		login("13800000001", "123456");
		DetailsActivity details = openProfileOfAtao();
		tap(details, R.id.add_a_friend);
		assertEquals("{\"successed\":true,\"message\":\"请求已发送\"}", awaitToast("请求已发送\""));
		assertTrue(ShadowToast.showedToast("请求已发送，等待对方验证"));
		JSONArray friendships = server.data("friends").getJSONArray("friendships");
		assertEquals("1/2/apply", friendships.getJSONObject(0).getString("userId") + "/"
				+ friendships.getJSONObject(0).getString("friendUserId") + "/" + friendships.getJSONObject(0).getString("state"));
		// A second tap is refused by the server and adds no second record.
		tap(details, R.id.add_a_friend);
		awaitToast("已经是好友或已发送过请求");
		assertEquals(1, friendships.length());
	}

	/**
	 * With nobody logged in, the tap goes to LoginActivity and stores nothing.
	 */
	@Test
	public void addFriendAsksALoggedOutUserToLogIn() throws Exception {
		DetailsActivity details = openProfileOfAtao();
		tap(details, R.id.add_a_friend);
		assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
		assertEquals(0, server.data("friends").getJSONArray("friendships").length());
	}

	/**
	 * The server is stopped before the profile opens, so nothing loads and the first image stays
	 * invisible. Add-friend must still toast a failure, and the background tap must still open the
	 * posts screen, using the createUserId extra "2" as userId.
	 */
	@Test
	public void profileThatCannotLoadStillTakesTaps() throws Exception {
		login("13800000001", "123456");
		server.stop();
		DetailsActivity details = start(DetailsActivity.class, "createUserId", "2");
		idle();
		assertEquals(View.INVISIBLE, details.findViewById(R.id.img_01_me).getVisibility());
		tap(details, R.id.add_a_friend);
		assertEquals("请求失败。。。。", awaitToast("请求失败"));
		tap(details, R.id.layout_bg_item_me);
		assertEquals("2", next(details).getStringExtra("userId"));
	}

	/**
	 * Row 1 of the feed is 阿淘's post, and tapping its name opens DetailsActivity.
	 */
	private DetailsActivity openProfileOfAtao() throws Exception {
		com.melsaro.youtao.MainActivity main = start(com.melsaro.youtao.MainActivity.class);
		tap(main, R.id.main_friend_btn);
		MainActivity feed = follow(next(main));
		idle();
		FriendsFeedTest.row(feed, 1).findViewById(R.id.ss_create_name).performClick();
		DetailsActivity details = follow(next(feed));
		idle();
		return details;
	}

	/** 加好友在后台线程请求，等它把服务器的回答显示出来 */
	private String awaitToast(String part) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 seconds, running posted tasks each time. It
		// returns whatever toast is last, even if no toast matched, so the caller's assertion
		// reports it.
		for (int i = 0; i < 100 && (toast() == null || !toast().contains(part)); i++) {
			Thread.sleep(50);
			idle();
		}
		return toast();
	}
}
