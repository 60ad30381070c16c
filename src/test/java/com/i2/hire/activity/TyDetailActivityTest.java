/*
 * Tests the detail screen of a post reached from the friend feed. post(row) opens the feed from
 * the main screen, clicks a feed row and returns the intent, so a test can follow it at once or
 * after processRecreated. Likes and comments go through a popup, which send fills and submits.
 * comment reads the text of one row in the comment list. Results are checked on screen and in the
 * server's "friends" data.
 */
package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.i2.hire.friends.DetailsActivity;
import com.i2.hire.friends.ImagePagerActivity;
import com.i2.hire.friends.MainActivity;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

import me.maxwin.view.XListView;

/** A post's detail, opened from the feed. */
public class TyDetailActivityTest extends AppTestCase {

	@Test
	public void likeCommentAndReplyOnThePost() throws Exception {
		login("13800000001", "123456");
		TyDetailActivity detail = openFirstPost();
		// Post 1 starts with one liker and two comments. Liking as 小优 appends the name and raises
		// the count to 2.
		assertEquals("新工作第一天，同事们都很热情！", text(detail, R.id.expandable_text));
		assertEquals("阿淘", text(detail, R.id.ty_detail_ty_item_all_zan));
		tap(detail, R.id.ty_detail_ty_item_good);
		assertEquals("阿淘、小优", text(detail, R.id.ty_detail_ty_item_all_zan));
		assertEquals("赞  2", text(detail, R.id.ty_detail_ty_item_good));
		tap(detail, R.id.ty_detail_ty_item_comment);
		send("说得好");
		assertEquals("评论 3", text(detail, R.id.ty_detail_ty_item_comment));
		assertEquals("小优 : 说得好", comment(detail, 2).getText().toString());
		// Clicking another user's comment opens the reply popup with that user in the hint. The
		// stored reply has createUser 1 and targetUser 2.
		comment(detail, 0).performClick();
		assertEquals("回复：阿淘", ((TextView) popup().getContentView().findViewById(R.id.comment_edt)).getHint().toString());
		send("再次感谢");
		assertEquals("小优 回复  阿淘:再次感谢", comment(detail, 3).getText().toString());
		JSONArray discusses = server.data("friends").getJSONArray("discusses");
		JSONObject reply = discusses.getJSONObject(discusses.length() - 1);
		assertEquals("1/2/再次感谢", reply.getString("createUser") + "/" + reply.getString("targetUser") + "/" + reply.getString("discussContent"));
	}

	@Test
	public void firstCommentAndFirstLikeOfQuietPostsShowOnTheScreenRestoredFirst() throws Exception {
		login("13800000001", "123456");
		Intent quiet = post(5);
		Intent other = post(6);
		// Both intents are taken before processRecreated and followed afterwards, so each detail
		// is the first screen restored. Posts 5 and 6 start with no comments or likes, and the
		// comment list starts hidden.
		processRecreated();
		TyDetailActivity detail = follow(quiet);
		assertFalse(detail.findViewById(R.id.ty_detail_ty_item_comment_list).isShown());
		tap(detail, R.id.ty_detail_ty_item_comment);
		// Text containing & and = must come back whole, and the first comment must make the list
		// and the more-info line visible.
		send("工资&福利=说明");
		assertEquals("小优 : 工资&福利=说明", comment(detail, 0).getText().toString());
		assertTrue(comment(detail, 0).isShown());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ty_detail_ty_more_info_line).getVisibility());

		detail = follow(other);
		tap(detail, R.id.ty_detail_ty_item_good);
		assertEquals("小优", text(detail, R.id.ty_detail_ty_item_all_zan));
		assertTrue(detail.findViewById(R.id.ty_detail_ty_item_all_zan).isShown());
	}

	@Test
	public void namesOpenProfilesAndPhotosOpenTheViewer() throws Exception {
		TyDetailActivity detail = openFirstPost();
		TextView reply = comment(detail, 1);
		// The reply row has two clickable names: span 1 opens user 2's profile and span 0 opens
		// user 1's.
		ClickableSpan[] names = ((Spanned) reply.getText()).getSpans(0, reply.getText().length(), ClickableSpan.class);
		names[1].onClick(reply);
		android.content.Intent profile = next(detail);
		assertEquals(DetailsActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("createUserId"));
		names[0].onClick(reply);
		assertEquals("1", next(detail).getStringExtra("createUserId"));
		((GridView) detail.findViewById(R.id.ty_detail_ty_gridView)).performItemClick(null, 0, 0);
		ImagePagerActivity pager = follow(next(detail));
		assertEquals("1/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void mistakesShowTheScreensMessages() throws Exception {
		// 未登录点赞
		TyDetailActivity detail = openFirstPost();
		// Without a login the like fails with a toast, and the likers stay unchanged.
		tap(detail, R.id.ty_detail_ty_item_good);
		assertEquals("操作失败啦", toast());
		assertEquals("阿淘", text(detail, R.id.ty_detail_ty_item_all_zan));

		login("13800000001", "123456");
		detail = openFirstPost();
		tap(detail, R.id.ty_detail_ty_item_comment);
		// An empty comment is refused before anything is sent.
		send("");
		assertEquals("请输入评论内容！", toast());
		popup().dismiss();
		// Comment 1 belongs to the logged-in user, so replying to it is refused.
		comment(detail, 1).performClick();
		assertEquals("不可对自己进行回复", toast());
		// 点了名字以后，点评论不再弹出回复框
		PopupWindow before = popup();
		TextView other = comment(detail, 0);
		((Spanned) other.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(other);
		other.performClick();
		assertEquals(before, popup());
	}

	private TyDetailActivity openFirstPost() throws Exception {
		return follow(post(1));
	}

	/** What the feed's row opens (row 1 is the newest post). */
	private Intent post(int row) throws Exception {
		com.melsaro.youtao.MainActivity main = start(com.melsaro.youtao.MainActivity.class);
		tap(main, R.id.main_friend_btn);
		MainActivity feed = follow(next(main));
		idle();
		XListView list = (XListView) feed.findViewById(R.id.ss_listview);
		// The same number is used as both the child taken from the list and the position, matching
		// the note that row 1 is the newest post.
		list.performItemClick(list.getChildAt(row), row, 0);
		return next(feed);
	}

	private TextView comment(TyDetailActivity detail, int index) {
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.ty_detail_ty_item_comment_list);
		// Each child of the comment list holds its text in ty_comment_item_conent.
		return (TextView) comments.getChildAt(index).findViewById(R.id.ty_comment_item_conent);
	}

	private void send(String text) {
		View popup = popup().getContentView();
		((TextView) popup.findViewById(R.id.comment_edt)).setText(text);
		popup.findViewById(R.id.comment_send).performClick();
		// idle lets the send's request and screen update finish before the caller reads the
		// result.
		idle();
	}
}
