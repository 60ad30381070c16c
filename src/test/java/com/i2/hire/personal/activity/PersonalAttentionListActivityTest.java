/*
 * Checks the paged list of followed jobs and the state label each row shows, ten rows a page. The
 * rows get their state from each follow's date and whether its remind is on. It also checks that
 * turning a remind off is written back to server.attentions and that a pull-down reload drops a
 * follow the server no longer has.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.melsaro.youtao.R;

/** My follows as a screen of their own. */
public class PersonalAttentionListActivityTest extends ApplicationsTestCase {

	@Test
	public void pagesWithTheStateOfEachJob() throws Exception {
		login("13800000001", "123456");
		follow("1", "1", LocalDate.now().toString(), false);
		follow("1", "2", published("2", -1), true);
		follow("1", "99", "2015-01-01", false);
		for (int i = 1; i <= 8; i++) {
			follow("1", String.valueOf(100 + i), String.format("2014-12-%02d", i), false);
		}
		// The list opens only after processRecreated, so it has to load on the first screen of a
		// recreated process.
		processRecreated();
		PersonalAttentionListActivity screen = start(PersonalAttentionListActivity.class);
		settle();
		ListView list = (ListView) screen.findViewById(R.id.personAttentionListView);
		View pullView = screen.findViewById(R.id.person_attention_list_pullto_refreshview);
		assertEquals(10, list.getChildCount());
		assertEquals("java开发工程师", text(list, 0, R.id.person_attention_job_name));
		assertEquals("苏州讯智信息技术有限公司", text(list, 0, R.id.person_attention_company_name));
		assertEquals("未更新", text(list, 0, R.id.person_attention_state));
		assertEquals("已更新", text(list, 1, R.id.person_attention_state));
		assertEquals("取消提醒", text(list, 1, R.id.person_attention_warn));
		assertEquals("已过期", text(list, 2, R.id.person_attention_state));
		// There are eleven follows in all. The first pull up adds the one remaining row, the
		// oldest at 2014-12-01, and the next pull finds nothing more.
		pull(pullView, -1000);
		assertEquals(11, list.getChildCount());
		assertEquals("2014-12-01", text(list, 10, R.id.person_attention_time));
		pull(pullView, -1000);
		assertEquals("没有更多数据啦", toast());

		// Row 1 is the follow created with remind on. Tapping its warn turns the server's remind
		// flag off and switches the label back.
		tapRow(list, 1, R.id.person_attention_warn);
		assertEquals(false, server.attentions.getJSONObject(1).getBoolean("remind"));
		assertEquals("提醒", text(list, 1, R.id.person_attention_warn));
		// a frame while the fresh rows load: the rows change only with the list's notice
		server.attentions.remove(0);
		drag(pullView, 1000);
		moved(list);
		settle();
		assertEquals(10, list.getChildCount());
		// After the first follow is removed on the server, the reload starts with a different job
		// at the top and shows ten rows.
		assertEquals("android开发工程师", text(list, 0, R.id.person_attention_job_name));
	}
}
