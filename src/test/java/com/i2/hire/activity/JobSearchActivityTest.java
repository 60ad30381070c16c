/*
 * Tests searching the job list. JobSearchActivity opens from the job section's search button, and
 * the user types a keyword or picks conditions from JobSingalSearchActivity lists. Each filter row
 * opens the single-choice list, and a pick starts the search screen again with the choice, so the
 * tests follow each intent in turn. Results are read from the job list after the section has been
 * resumed. The section keeps its search condition and search button in static fields that
 * JobsTestCase or the test itself set before use.
 */
package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melsaro.youtao.R;

/** Keyword search and the filter search with its single-choice lists. */
public class JobSearchActivityTest extends JobsTestCase {

	/** Back on the job list after the search screen closed, as Android resumes it. */
	private ListView back(ActivityController<JobAndCompanyActivity> jobs) {
		// Runs the whole stop-and-return lifecycle so the section does what it does on coming back
		// from another screen. idle then lets the new load finish.
		jobs.pause().stop().restart().start().resume();
		idle();
		return list(jobs.get(), R.id.jobListView);
	}

	/** Picks row i of the single-choice list the search row opens; returns the screen that list opens. */
	private <T extends android.app.Activity> T pick(android.app.Activity from, int i) throws Exception {
		// Clicks row i of job_publish_time_search_listview. The returned screen's type comes from
		// the caller's assignment, so the caller must match what that row opens.
		JobSingalSearchActivity options = follow(next(from));
		click(list(options, R.id.job_publish_time_search_listview), i);
		return follow(next(options));
	}

	/**
	 * The keyword "导购" matches exactly two jobs, listed in server order.
	 */
	@Test
	public void keywordSearchListsTheMatchingJobs() throws Exception {
		ActivityController<JobAndCompanyActivity> jobs = openJobSection();
		tap(jobs.get(), R.id.job_list_search_btn);
		JobSearchActivity search = follow(next(jobs.get()));
		type(search, R.id.job_search_editview, "导购");
		tap(search, R.id.job_search_btn);
		ListView list = back(jobs);
		assertEquals(2, list.getCount());
		assertEquals("直招商场导购员", text(row(list, 0), R.id.list_job_title));
		assertEquals("超市导购", text(row(list, 1), R.id.list_job_title));
	}

	@Test
	public void filtersPickedFromTheListsNarrowTheJobList() throws Exception {
		ActivityController<JobAndCompanyActivity> jobs = openJobSection();
		tap(jobs.get(), R.id.job_list_search_btn);
		JobSearchActivity search = follow(next(jobs.get()));
		tap(search, R.id.job_search_r1);
		search = pick(search, 2);
		assertEquals("一周内", text(search, R.id.job_search_t1));
		tap(search, R.id.job_search_r2);
		search = pick(search, 1);
		assertEquals("全职", text(search, R.id.job_search_t2));
		tap(search, R.id.job_search_r3);
		search = pick(search, 3);
		assertEquals("3000-5000", text(search, R.id.job_search_t3));
		tap(search, R.id.job_search_r4);
		JobSingalSearchActivity children = pick(search, 2);
		assertEquals("选择职位类别", text(children, R.id.job_publish_time_search_title));
		assertEquals(2, list(children, R.id.job_publish_time_search_listview).getCount());
		click(list(children, R.id.job_publish_time_search_listview), 0);
		search = follow(next(children));
		assertEquals("一周内", text(search, R.id.job_search_t1));
		assertEquals("导购员", text(search, R.id.job_search_t4));

		// The filter button resets the section's search button label before the list is read.
		tap(search, R.id.job_search_sx_btn);
		assertEquals("点击输入搜索条件", text(jobs.get(), R.id.job_list_search_btn));
		ListView list = back(jobs);
		assertEquals(2, list.getCount());
		assertEquals("直招商场导购员", text(row(list, 0), R.id.list_job_title));
		assertEquals("超市导购", text(row(list, 1), R.id.list_job_title));
	}

	@Test
	public void searchFromTheCompanyTabShowsTheJobTabAndSendsTheKeywordWhole() throws Exception {
		server.data("jobs").getJSONArray("jobs").getJSONObject(2).put("jobName", "导购&促销=兼职");
		ActivityController<JobAndCompanyActivity> jobs = openJobSection();
		// The search starts from the company tab, yet the results must land on the job list.
		tap(jobs.get(), R.id.company_go_btn);
		tap(jobs.get(), R.id.job_list_search_btn);
		JobSearchActivity search = follow(next(jobs.get()));
		type(search, R.id.job_search_editview, "导购&促销=兼职");
		tap(search, R.id.job_search_sx_btn);
		ListView list = back(jobs);
		assertEquals(1, list.getCount());
		assertEquals("导购&促销=兼职", text(row(list, 0), R.id.list_job_title));
		tap(jobs.get(), R.id.job_list_auto_sort);
		popup().getContentView().findViewById(R.id.sort_people).performClick();
		idle();
		assertEquals(1, list(jobs.get(), R.id.jobListView).getCount());
	}

	@Test
	public void filterSearchOnTheScreenRestoredFirstAfterTheProcessWasRecreated() {
		// Clearing the static button is the state after the process was recreated and the search
		// screen restored before the section. The search must still finish the screen.
		JobAndCompanyActivity.job_list_search_btn = null;
		JobSearchActivity search = start(JobSearchActivity.class);
		type(search, R.id.job_search_editview, "导购");
		tap(search, R.id.job_search_sx_btn);
		assertTrue(search.isFinishing());
	}

	@Test
	public void noMatchClearingAndReturningWithoutAChoice() throws Exception {
		ActivityController<JobAndCompanyActivity> jobs = openJobSection();
		tap(jobs.get(), R.id.job_list_search_btn);
		JobSearchActivity search = follow(next(jobs.get()));
		type(search, R.id.job_search_editview, "飞行员");
		// The clear button appears once the field holds text.
		assertEquals(View.VISIBLE, search.findViewById(R.id.button_clear).getVisibility());
		tap(search, R.id.job_search_sx_btn);
		// A keyword with no match gives an empty list and a toast.
		assertEquals(0, back(jobs).getCount());
		assertEquals("暂无数据", toast());

		tap(jobs.get(), R.id.job_list_search_btn);
		search = follow(next(jobs.get()));
		// Row 0 of the r4 list is the unrestricted choice.
		tap(search, R.id.job_search_r4);
		search = pick(search, 0);
		assertEquals("不限", text(search, R.id.job_search_t4));
		tap(search, R.id.job_search_r1);
		JobSingalSearchActivity options = follow(next(search));
		// Leaving the list without a choice gives an intent with no searchType. The reopened
		// search still shows the keyword typed before.
		tap(options, R.id.job_publish_time_search_return);
		Intent plain = next(options);
		assertNull(plain.getStringExtra("searchType"));
		search = follow(plain);
		assertEquals("飞行员", text(search, R.id.job_search_editview));
		// Clearing empties the field and hides the button as INVISIBLE. Searching with no
		// conditions then gives the full first page of 10.
		tap(search, R.id.button_clear);
		assertEquals("", text(search, R.id.job_search_editview));
		assertEquals(View.INVISIBLE, search.findViewById(R.id.button_clear).getVisibility());
		tap(search, R.id.job_search_sx_btn);
		assertEquals(10, back(jobs).getCount());
	}
}
