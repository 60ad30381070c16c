/*
 * Tests the friends feed: paging, refresh, failures, opening details, photos and profiles, likes,
 * comments, replies, deletion, publishing and the logged-out case. Each test opens the feed from
 * the main screen with `openFeed`, which resets `mainThreadConnections` just before the feed
 * starts. It then drives the XListView through the helpers `row`, `footer` and `comment` and
 * checks both the rows and the server's friends data. Positions in the list count a header at 0,
 * so post i is at position i + 1. `row` and `footer` are also used by DetailsActivityTest.
 */
package com.i2.hire.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.activity.PublishSsActivity;
import com.i2.hire.activity.TyDetailActivity;
import com.i2.hire.util.SerializableMap;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

import me.maxwin.view.XListView;

/** The friends feed, opened from the main screen. */
@Config(qualifiers = "h1600dp")
public class FriendsFeedTest extends AppTestCase {

	/**
	 * The server holds 12 posts, so the first page shows 10 and the second adds 2.
	 */
	@Test
	public void feedShowsPagesAndPullsForFreshAndForMore() throws Exception {
		MainActivity feed = openFeed();
		XListView list = (XListView) feed.findViewById(R.id.ss_listview);
		assertEquals(10, feed.newslist.size());
		assertEquals("小优", text(row(feed, 0), R.id.ss_create_name));
		assertEquals("30分钟前", text(row(feed, 0), R.id.ss_create_date));
		assertEquals("阿淘", text(row(feed, 0), R.id.ty_item_all_zan));
		assertEquals(2, ((LinearLayout) row(feed, 0).findViewById(R.id.ty_item_comment_list)).getChildCount());
		// 底部“查看更多”: 第2页
		footer(list).performClick();
		idle();
		assertEquals(12, feed.newslist.size());
		assertEquals("新年快乐，祝大家工作顺利！", feed.newslist.get(11).get("msgContent"));
		// 没有第3页：提示，底部不再转
		TextView footer = footer(list);
		footer.performClick();
		idle();
		assertEquals("没有更多数据啦", toast());
		assertEquals("查看更多", footer.getText().toString());
		// 别人刚发的说说，下拉刷新后排在最前
		server.data("friends").getJSONArray("posts").put(new JSONObject().put("msgId", "13").put("createUser", "2")
				.put("msgContent", "刚发的").put("createTime", System.currentTimeMillis()).put("images", new JSONArray()));
		// A touch down at y 10 and up at y 300 is a pull down that starts a refresh; its result is
		// not yet run.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
		// 刷新的结果到来前点最后一条，打开的是所点的那条
		list.performItemClick(null, 12, 0);
		assertEquals("12", ((SerializableMap) next(feed).getExtras().get("dataMap")).getMap().get("msgId"));
		idle();
		// The refresh goes back to one page of 10 rows, with the new post on top dated 刚刚.
		assertEquals(10, feed.newslist.size());
		assertEquals("刚刚", text(row(feed, 0), R.id.ss_create_date));
		assertEquals("刚发的", ((TextView) row(feed, 0).findViewById(R.id.expandable_text)).getText().toString());
		// 打开、加载更多和刷新都不在主线程上等网络
		assertEquals(0, mainThreadConnections);
	}

	/**
	 * The overridden square.json answer cannot be read as JSON, so loading more toasts 加载失败. A
	 * refresh against the stopped server keeps the 10 rows.
	 */
	@Test
	public void loadsThatFailKeepTheRowsAndThePage() throws Exception {
		MainActivity feed = openFeed();
		server.api("ty/search/friends/square.json", req -> "服务器忙");
		feed.onLoadMore();
		idle();
		assertEquals("加载失败", toast());
		server.stop();
		feed.onRefresh();
		idle();
		assertEquals(10, feed.newslist.size());
		// 服务器恢复后，加载更多接着已显示的第1页
		startServer();
		feed.onLoadMore();
		idle();
		assertEquals(12, feed.newslist.size());
		assertEquals("新年快乐，祝大家工作顺利！", feed.newslist.get(11).get("msgContent"));
	}

	@Test
	public void postOpensItsDetailPhotosAndPostersProfile() throws Exception {
		MainActivity feed = openFeed();
		XListView list = (XListView) feed.findViewById(R.id.ss_listview);
		// Position 2 is row 1, whose post has msgId "2".
		list.performItemClick(row(feed, 1), 2, 0);
		Intent detail = next(feed);
		assertEquals(TyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((SerializableMap) detail.getExtras().get("dataMap")).getMap().get("msgId"));
		GridView grid = (GridView) row(feed, 0).findViewById(R.id.ty_gridView);
		// Grid item 1 opens the photo pager at index 1. The pager shows it 1-based as 2/2.
		grid.performItemClick(null, 1, 1);
		Intent photos = next(feed);
		assertEquals(1, photos.getIntExtra("image_index", -1));
		assertEquals(server.base + "/upload/ty/t2.png", photos.getStringArrayExtra("image_urls")[1]);
		ImagePagerActivity pager = follow(photos);
		assertEquals("2/2", text(pager, R.id.indicator));
		row(feed, 1).findViewById(R.id.avator).performClick();
		Intent profile = next(feed);
		assertEquals(DetailsActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("createUserId"));
	}

	/**
	 * Liking adds the logged-in 小优 after 阿淘 and raises the count to 2. Sending a comment raises
	 * the count to 3 and appends it as comment 2.
	 */
	@Test
	public void likeCommentAndReply() throws Exception {
		login("13800000001", "123456");
		MainActivity feed = openFeed();
		tap(row(feed, 0), R.id.ty_item_good);
		assertEquals("阿淘、小优", text(row(feed, 0), R.id.ty_item_all_zan));
		assertEquals("赞  2", text(row(feed, 0), R.id.ty_item_good));
		tap(row(feed, 0), R.id.ty_item_comment);
		send("我也来说两句");
		assertEquals("评论 3", text(row(feed, 0), R.id.ty_item_comment));
		assertEquals("小优 : 我也来说两句", comment(feed, 0, 2).getText().toString());
		// 回复阿淘的评论
		comment(feed, 0, 0).performClick();
		idle();
		assertEquals("回复：阿淘", ((TextView) popup().getContentView().findViewById(R.id.comment_edt)).getHint().toString());
		send("谢谢捧场&下次=再来");
		assertEquals("小优 回复  阿淘:谢谢捧场&下次=再来", comment(feed, 0, 3).getText().toString());
		JSONArray discusses = server.data("friends").getJSONArray("discusses");
		JSONObject reply = discusses.getJSONObject(discusses.length() - 1);
		assertEquals("1/1/2", reply.getString("msgId") + "/" + reply.getString("createUser") + "/" + reply.getString("targetUser"));
		assertEquals("谢谢捧场&下次=再来", reply.getString("discussContent"));
	}

	/**
	 * Only the owner's row shows delete. Deleting post 1 leaves 9 rows, which is the adapter count
	 * minus header and footer, and 11 posts on the server.
	 */
	@Test
	public void ownPostCanBeDeleted() throws Exception {
		login("13800000001", "123456");
		MainActivity feed = openFeed();
		assertEquals(View.INVISIBLE, row(feed, 1).findViewById(R.id.ty_item_del).getVisibility());
		tap(row(feed, 0), R.id.ty_item_del);
		assertEquals("阿淘", text(row(feed, 0), R.id.ss_create_name));
		assertEquals(9, ((XListView) feed.findViewById(R.id.ss_listview)).getAdapter().getCount() - 2);
		assertEquals(11, server.data("friends").getJSONArray("posts").length());
		// 删除后再点赞，删掉的不回来
		tap(row(feed, 0), R.id.ty_item_good);
		assertEquals("阿淘", text(row(feed, 0), R.id.ss_create_name));
		assertEquals(9, ((XListView) feed.findViewById(R.id.ss_listview)).getAdapter().getCount() - 2);
		XListView list = (XListView) feed.findViewById(R.id.ss_listview);
		// Position 1 now opens msgId "2", the post that moved up after the deletion.
		list.performItemClick(row(feed, 0), 1, 0);
		assertEquals("2", ((SerializableMap) next(feed).getExtras().get("dataMap")).getMap().get("msgId"));
		// 下一页还在加载时删除，删掉的也不回来
		footer(list).performClick();
		// The delete is tapped before the page 2 load runs. The server holds 11 posts, so page 2
		// adds only msgId 12. After row 1 (msgId 3) is deleted, 9 rows remain, with "4" second and
		// "12" last.
		row(feed, 1).findViewById(R.id.ty_item_del).performClick();
		idle();
		assertEquals(9, feed.newslist.size());
		assertEquals("4", feed.newslist.get(1).get("msgId"));
		assertEquals("12", feed.newslist.get(8).get("msgId"));
	}

	/**
	 * Tapping the photo button finishes the feed and opens the publish screen. After publishing, a
	 * new feed shows the post first, with its & and = intact and marked as the user's own.
	 */
	@Test
	public void publishAPostAndSeeItFirstInTheFeed() throws Exception {
		login("13800000001", "123456");
		MainActivity feed = openFeed();
		tap(feed, R.id.friend_list_photo);
		assertTrue(feed.isFinishing());
		PublishSsActivity publish = follow(next(feed));
		type(publish, R.id.ss_content, "今天天气很好 心情&不错=真的");
		tap(publish, R.id.ss_publish_text);
		MainActivity again = follow(next(publish));
		idle();
		assertEquals("今天天气很好 心情&不错=真的", again.newslist.get(0).get("msgContent"));
		assertEquals("true", again.newslist.get(0).get("isOwner"));
	}

	/**
	 * Logged out, like and comment each lead to LoginActivity. The photo button starts a screen
	 * with isFromJobList "6" and does not finish the feed, and delete stays hidden.
	 */
	@Test
	public void loggedOutUserIsSentToLoginAndMistakesAreRefused() throws Exception {
		MainActivity feed = openFeed();
		int[] ids = { R.id.ty_item_good, R.id.ty_item_comment };
		for (int id : ids) {
			tap(row(feed, 0), id);
			assertEquals(LoginActivity.class.getName(), next(feed).getComponent().getClassName());
		}
		tap(feed, R.id.friend_list_photo);
		assertEquals("6", next(feed).getStringExtra("isFromJobList"));
		assertFalse(feed.isFinishing());
		assertEquals(View.INVISIBLE, row(feed, 0).findViewById(R.id.ty_item_del).getVisibility());

		login("13800000001", "123456");
		feed = openFeed();
		tap(row(feed, 0), R.id.ty_item_comment);
		// An empty comment is refused with a toast, and the popup is dismissed by hand.
		send("");
		assertEquals("请输入评论内容！", toast());
		popup().dismiss();
		// 自己的评论不能回复
		comment(feed, 0, 1).performClick();
		assertEquals("不可对自己进行回复", toast());
		// 点了名字去看资料，不再弹回复框
		TextView other = comment(feed, 0, 0);
		PopupWindow before = popup();
		((android.text.Spanned) other.getText()).getSpans(0, 1, android.text.style.ClickableSpan.class)[0].onClick(other);
		other.performClick();
		assertEquals("2", next(feed).getStringExtra("createUserId"));
		assertEquals(before, popup());
	}

	/**
	 * The counter is reset after the main screen starts, so it counts only the feed's own
	 * connections.
	 */
	private MainActivity openFeed() throws Exception {
		com.melsaro.youtao.MainActivity main = start(com.melsaro.youtao.MainActivity.class);
		tap(main, R.id.main_friend_btn);
		mainThreadConnections = 0;
		MainActivity feed = follow(next(main));
		idle();
		return feed;
	}

	/**
	 * Maps a post index to a visible child: +1 skips the header, and subtracting the first visible
	 * position turns it into a child index.
	 */
	static View row(Activity screen, int index) {
		XListView list = (XListView) screen.findViewById(R.id.ss_listview);
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	/** 列表底部的“查看更多” */
	static TextView footer(XListView list) {
		// Builds the footer view through the adapter's last position, with no view to reuse.
		return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/**
	 * Returns the text view of comment `index` in post row `row`.
	 */
	private TextView comment(Activity screen, int row, int index) {
		LinearLayout comments = (LinearLayout) row(screen, row).findViewById(R.id.ty_item_comment_list);
		return (TextView) comments.getChildAt(index).findViewById(R.id.ty_comment_item_conent);
	}

	/** 在评论弹窗里输入并发送 */
	void send(String text) {
		// Sets the popup's text, sends it, and runs the posted tasks.
		View popup = popup().getContentView();
		((TextView) popup.findViewById(R.id.comment_edt)).setText(text);
		popup.findViewById(R.id.comment_send).performClick();
		idle();
	}

	private void tap(View row, int id) {
		row.findViewById(id).performClick();
		idle();
	}
}
