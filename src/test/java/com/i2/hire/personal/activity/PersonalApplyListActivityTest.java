/*
 * Checks the paged list of the user's applications. The server hands out ten rows a page, newest
 * first; a footer pull appends the next page, and a header pull reloads from page one. Row actions
 * that fail on the server leave the rows as they were. ApplicationsTestCase supplies apply, which
 * adds an application whose rows are kept in server.applications, and settle, which lets pending
 * loads finish.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.melsaro.youtao.R;

/** My applications as a screen of their own. */
public class PersonalApplyListActivityTest extends ApplicationsTestCase {

	@Test
	public void pagesPullForMoreAndForFresh() throws Exception {
		login("13800000001", "123456");
		for (int i = 1; i <= 12; i++) {
			apply(String.valueOf(i), String.format("2015-05-%02d", i), false, "");
		}
		PersonalApplyListActivity screen = start(PersonalApplyListActivity.class);
		settle();
		ListView list = (ListView) screen.findViewById(R.id.personApplyListView);
		View pullView = screen.findViewById(R.id.person_apply_list_pullto_refreshview);
		// Twelve applications with ten to a page: the first page ends two short, and its top row
		// is the newest date.
		assertEquals(10, list.getChildCount());
		assertEquals("2015-05-12", text(list, 0, R.id.person_apply_time));
		// a frame while page 2 loads: the rows change only with the list's notice
		screen.onFooterRefresh(null);
		moved(list);
		settle();
		assertEquals(12, list.getChildCount());
		assertEquals("java开发工程师", text(list, 11, R.id.person_apply_job_name));
		assertEquals("苏州讯智信息技术有限公司", text(list, 11, R.id.person_apply_company_name));
		// With all 12 rows shown, a further pull up finds nothing and toasts. After the server's
		// last entry is removed, a pull down reloads page one, whose top row is now 2015-05-11.
		pull(pullView, -1000);
		assertEquals("没有更多数据啦", toast());
		server.applications.remove(11);
		pull(pullView, 1000);
		assertEquals(10, list.getChildCount());
		assertEquals("2015-05-11", text(list, 0, R.id.person_apply_time));
	}

	@Test
	public void noApplicationsAndRowsGoneFromTheServer() throws Exception {
		login("13800000001", "123456");
		start(PersonalApplyListActivity.class);
		settle();
		assertEquals("暂无数据", toast());

		apply("1", "2015-06-10", false, "");
		apply("2", "2015-06-11", false, "");
		PersonalApplyListActivity screen = start(PersonalApplyListActivity.class);
		settle();
		ListView list = (ListView) screen.findViewById(R.id.personApplyListView);
		server.applications.remove(1);
		// Row 0 is the newest application, the one just removed from the server. Both its remind
		// and its delete therefore fail: the remind label stays and the list keeps both rows.
		tapRow(list, 0, R.id.person_apply_warn);
		assertEquals("操作失败", toast());
		assertEquals("提醒", text(list, 0, R.id.person_apply_warn));
		tapRow(list, 0, R.id.person_apply_delete);
		assertEquals("删除失败", toast());
		assertEquals(2, list.getChildCount());
	}
}
