/*
 * Tests the screen whose two tabbed lists show user 1's applications and follows, driven against
 * the test server's records. Each test first seeds `server.applications` and `server.attentions`
 * through the helpers of ApplicationsTestCase, because the lists load when the activity starts. It
 * then runs the posted loads with `settle`, reads the visible rows, and taps or drags them. The
 * server records are checked to change in step with the rows: remind flags, remarks, deletions and
 * paging all go through the server, and the rows must reflect what it holds.
 */
package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.i2.hire.personal.activity.ApplicationsTestCase;
import com.melsaro.youtao.R;

/** My applications and my follows as the tabs of 悠活. */
public class YouHuoActivityTest extends ApplicationsTestCase {

	/**
	 * Rows come back newest date first: row 0 is job 3 (2015-06-12) and row 1 is job 1
	 * (2015-06-10), which are also server indexes 0 and 1. Their remind flags, true and false,
	 * show as the labels 取消提醒 and 提醒.
	 */
	@Test
	public void tabsListRemindRemarkAndDelete() throws Exception {
		login("13800000001", "123456");
		apply("3", "2015-06-12", true, "已初试");
		apply("1", "2015-06-10", false, "");
		// Job 2 is followed one day before its publish date, so its row shows 已更新. Job 4 is
		// followed today and shows 未更新. The follow by user "2" must not appear, which is why the
		// follows list has only 2 rows.
		follow("1", "2", published("2", -1), false);
		follow("1", "4", LocalDate.now().toString(), false);
		follow("2", "1", LocalDate.now().toString(), false);
		// The activity is started only after processRecreated, so both lists must load in a
		// recreated process, not just right after login.
		processRecreated();
		YouHuoActivity screen = start(YouHuoActivity.class);
		settle();
		ListView applied = (ListView) screen.findViewById(R.id.personApplyListView);
		ListView followed = (ListView) screen.findViewById(R.id.personAttentionListView);
		// showing the rows sends no remark: the empty one stays empty
		assertEquals("", server.applications.getJSONObject(1).getString("remark"));
		assertEquals(2, applied.getChildCount());
		assertEquals("直招商场导购员", text(applied, 0, R.id.person_apply_job_name));
		assertEquals("苏州锦绣商贸公司", text(applied, 0, R.id.person_apply_company_name));
		assertEquals("2015-06-12", text(applied, 0, R.id.person_apply_time));
		assertEquals("取消提醒", text(applied, 0, R.id.person_apply_warn));
		assertEquals("java开发工程师", text(applied, 1, R.id.person_apply_job_name));
		assertEquals("提醒", text(applied, 1, R.id.person_apply_warn));
		assertEquals(2, followed.getChildCount());
		assertEquals("收银员", text(followed, 0, R.id.person_attention_job_name));
		assertEquals("未更新", text(followed, 0, R.id.person_attention_state));
		assertEquals("android开发工程师", text(followed, 1, R.id.person_attention_job_name));
		assertEquals(published("2", -1), text(followed, 1, R.id.person_attention_time));
		assertEquals("已更新", text(followed, 1, R.id.person_attention_state));

		// The tab strip is the first child of the tab view; clicking its second child must move
		// the pager to page 1.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.youhuo_tabview)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.youhuo_viewpager)).getCurrentItem());

		// Tapping remind on row 1 (job 1, server index 1) turns the flag true and flips the label.
		// Tapping row 0 turns job 3's flag false.
		tapRow(applied, 1, R.id.person_apply_warn);
		assertTrue(server.applications.getJSONObject(1).getBoolean("remind"));
		assertEquals("取消提醒", text(applied, 1, R.id.person_apply_warn));
		tapRow(applied, 0, R.id.person_apply_warn);
		assertFalse(server.applications.getJSONObject(0).getBoolean("remind"));
		assertEquals("提醒", text(applied, 0, R.id.person_apply_warn));
		// Row 1 of the follows list is job 2, which is stored at attentions index 0.
		tapRow(followed, 1, R.id.person_attention_warn);
		assertTrue(server.attentions.getJSONObject(0).getBoolean("remind"));

		((Spinner) applied.getChildAt(1).findViewById(R.id.person_apply_remark_spinner)).setSelection(4);
		settle();
		assertEquals("等待答复", server.applications.getJSONObject(1).getString("remark"));

		// Deleting row 0 (job 3) removes server index 0, so job 1 moves to index 0 and becomes the
		// only row.
		tapRow(applied, 0, R.id.person_apply_delete);
		assertEquals("1", server.applications.getJSONObject(0).getString("jobId"));
		assertEquals(1, server.applications.length());
		assertEquals("java开发工程师", text(applied, 0, R.id.person_apply_job_name));
	}

	/**
	 * The AsyncTask executor is replaced by a list, so no load runs while the activity goes
	 * through setup, pause, stop and destroy. Each collected load then runs on its own thread and
	 * is joined. `settle` delivers the results to the destroyed screen, and the test passes as
	 * long as nothing throws.
	 */
	@Test
	public void leavingWhileTheListsLoad() throws Exception {
		login("13800000001", "123456");
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Robolectric.buildActivity(YouHuoActivity.class).setup().pause().stop().destroy();
		for (Runnable load : loads) {
			Thread worker = new Thread(load);
			worker.start();
			worker.join();
		}
		settle();
	}

	/** Unfollowing uses yh/delete/job/attention.json, which JobsApi serves (JobDetail's unfollow). */
	@Test
	public void unfollowInTheFollowsTab() throws Exception {
		login("13800000001", "123456");
		follow("1", "2", published("2", 0), false);
		follow("1", "4", published("4", 0), false);
		YouHuoActivity screen = start(YouHuoActivity.class);
		settle();
		ListView followed = (ListView) screen.findViewById(R.id.personAttentionListView);
		// Row 0 is job 2. After it is deleted, the server keeps only job 4 and the single
		// remaining row is 收银员.
		tapRow(followed, 0, R.id.person_attention_delete);
		assertEquals(1, server.attentions.length());
		assertEquals("4", server.attentions.getJSONObject(0).getString("jobId"));
		assertEquals(1, followed.getChildCount());
		assertEquals("收银员", text(followed, 0, R.id.person_attention_job_name));
	}

	/**
	 * Twelve applications are dated 2015-05-01 to 05-12, and the first page shows 10 of them.
	 */
	@Test
	public void tabsPageAndRefresh() throws Exception {
		login("13800000001", "123456");
		for (int i = 1; i <= 12; i++) {
			apply(String.valueOf(i), String.format("2015-05-%02d", i), false, "");
		}
		follow("1", "2", "2015-05-01", false);
		follow("1", "4", "2015-05-02", false);
		YouHuoActivity screen = start(YouHuoActivity.class);
		settle();
		ListView applied = (ListView) screen.findViewById(R.id.personApplyListView);
		assertEquals(10, applied.getChildCount());
		// a frame of each tab while its load runs: the rows change only with the list's notice
		drag(screen.findViewById(R.id.person_apply_list_pullto_refreshview), -1000);
		// An upward drag at the list's end asks for the next page. After `settle` all 12 rows
		// show, and the oldest one (job 1) is last.
		moved(applied);
		settle();
		assertEquals(12, applied.getChildCount());
		assertEquals("java开发工程师", text(applied, 11, R.id.person_apply_job_name));
		// With every record already shown, a further upward pull only toasts 没有更多数据啦 and keeps 12
		// rows.
		pull(screen.findViewById(R.id.person_apply_list_pullto_refreshview), -1000);
		assertEquals("没有更多数据啦", toast());
		assertEquals(12, applied.getChildCount());
		// A newer application is added before pulling down. The refresh goes back to a first page
		// of 10 rows, with the 2015-06-01 record on top.
		apply("4", "2015-06-01", false, "");
		pull(screen.findViewById(R.id.person_apply_list_pullto_refreshview), 1000);
		assertEquals(10, applied.getChildCount());
		assertEquals("2015-06-01", text(applied, 0, R.id.person_apply_time));
		ListView followed = (ListView) screen.findViewById(R.id.personAttentionListView);
		// Job 2's follow is removed from the server, so the pulled-down follows list keeps only
		// 收银员.
		server.attentions.remove(0);
		drag(screen.findViewById(R.id.person_attention_list_pullto_refreshview), 1000);
		moved(followed);
		settle();
		assertEquals(1, followed.getChildCount());
		assertEquals("收银员", text(followed, 0, R.id.person_attention_job_name));
	}
}
