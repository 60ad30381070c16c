/*
 * Runs the drop-down job list against the test server. It covers paging by footer and header
 * refresh, the three filter drop-downs, opening a job that first needs a login, and leaving to the
 * app's main screen. A second test makes the job page return text that is not JSON. It checks that
 * the shown rows survive a failed load and that paging carries on after a fresh server starts.
 */
package me.dalmetor.dropdownmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.i2.hire.activity.JobAndCompanyActivity;
import com.i2.hire.activity.JobDetailActivity;
import com.i2.hire.activity.JobsTestCase;
import com.i2.hire.activity.LoginActivity;
import com.i2.hire.view.PullToRefreshView;
import com.melsaro.youtao.R;

/** The drop-down job list launcher. */
public class DropdownJobListTest extends JobsTestCase {

	/** Opens a drop-down and picks its item i (rows are separated by dividers). */
	private void choose(MainActivity screen, int button, int dropdown, int i) {
		tap(screen, button);
		DropdownListView list = (DropdownListView) screen.findViewById(dropdown);
		// Both the drop-down and the mask over the list must show. Item i is then clicked as child
		// 2 × i, because dividers sit between the rows: item 3 is child 6.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mask).getVisibility());
		((ViewGroup) list.findViewById(R.id.linearLayout)).getChildAt(2 * i).performClick();
		idle();
	}

	@Test
	public void pagesFiltersAndOpensAJobAfterLogin() throws Exception {
		MainActivity screen = start(MainActivity.class);
		idle();
		ListView list = list(screen, R.id.jobListView);
		assertEquals(10, list.getCount());
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.job_list_pullto_refreshview);
		// The first page has 10 jobs and the footer adds the remaining 2; a further footer refresh
		// only shows a toast.
		screen.onFooterRefresh(pull);
		idle();
		assertEquals(12, list.getCount());
		screen.onFooterRefresh(pull);
		idle();
		assertEquals("没有更多数据啦", toast());
		screen.onHeaderRefresh(pull);
		// The header refresh reloads page one, and the list is moved so it lays out its new rows.
		moved(list);
		idle();
		assertEquals(10, list.getCount());

		choose(screen, R.id.chooseType, R.id.dropdownType, 1);
		assertEquals("平江", toast());
		assertEquals("平江", ((DropdownButton) screen.findViewById(R.id.chooseType)).textView.getText().toString());
		choose(screen, R.id.chooseLabel, R.id.dropdownLabel, 3);
		assertEquals("导购", toast());
		choose(screen, R.id.chooseOrder, R.id.dropdownOrder, 4);
		assertEquals("3000-5000元", toast());

		// While logged out, a job row opens the login screen; after login, the same row opens the
		// job detail.
		click(list, 2);
		LoginActivity login = follow(next(screen));
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pwd, "123456");
		tap(login, R.id.login_btn);
		assertEquals(JobAndCompanyActivity.class.getName(), next(login).getComponent().getClassName());
		click(list, 2);
		assertEquals(JobDetailActivity.class.getName(), next(screen).getComponent().getClassName());

		tap(screen, R.id.job_list_return);
		assertEquals(com.melsaro.youtao.MainActivity.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPageThatCannotBeReadIsReported() throws Exception {
		MainActivity screen = start(MainActivity.class);
		idle();
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.job_list_pullto_refreshview);
		ListView list = list(screen, R.id.jobListView);
		// From now on the job page answers with text that is not JSON.
		server.api("yh/search/company/job.json", req -> "服务器忙");
		screen.onFooterRefresh(pull);
		idle();
		assertEquals("加载失败", toast());
		assertEquals(10, list.getCount());
		// a refresh that fails keeps the rows shown, and the next page follows them
		screen.onHeaderRefresh(pull);
		idle();
		assertEquals(10, list.getCount());
		// Starts a new server on the same port, with fresh data and the constants set again; the
		// screen's next page request reaches it.
		server.stop();
		startServer();
		screen.onFooterRefresh(pull);
		idle();
		assertEquals(12, list.getCount());
		assertEquals("实习理货员", text(row(list, 11), R.id.list_job_title));
	}
}
