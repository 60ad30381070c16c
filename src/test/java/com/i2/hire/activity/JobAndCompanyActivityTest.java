/*
 * Drives the job section against the server replacement: each test opens it through
 * openJobSection, reads rows straight from the list adapters, and calls the fragments'
 * pull-to-refresh callbacks by hand. After each load it runs idle so the queued request finishes
 * before anything is asserted. The sort order and location are static fields that JobsTestCase
 * resets before every test, so a test may set them freely. A sort is picked through the popup the
 * sort button opens, and the list is looked up again after a sort before its rows are read.
 */
package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.fragment.CompanyListFragment;
import com.i2.hire.fragment.JobListFragment;
import com.i2.hire.view.PullToRefreshView;
import com.melsaro.youtao.R;

/** Job list and company list of the job section. */
public class JobAndCompanyActivityTest extends JobsTestCase {

	/**
	 * Pages hold ten rows. The first load shows 10, one footer refresh brings the total to 12, and
	 * a second footer refresh finds nothing more and only shows a toast. A header refresh then
	 * drops the list back to the first page of 10.
	 */
	@Test
	public void jobListPagesSortsAndOpensAJob() {
		JobAndCompanyActivity jobs = openJobSection().get();
		// Opening the section must have asked the server for module "136".
		assertTrue(server.modules.contains("136"));
		ListView list = list(jobs, R.id.jobListView);
		assertEquals(10, list.getCount());
		assertEquals("java开发工程师", text(row(list, 0), R.id.list_job_title));
		assertEquals("苏州讯智信息技术有限公司", text(row(list, 0), R.id.list_company_name));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.benefit_icon_food).getVisibility());
		// a row view reused for a job without 包吃 hides the icon
		assertEquals(View.GONE, list.getAdapter().getView(1, row(list, 0), list).findViewById(R.id.benefit_icon_food).getVisibility());

		// The job list fragment sits in R.id.content, so its footer and header callbacks can be
		// called directly with the section's PullToRefreshView.
		JobListFragment fragment = (JobListFragment) jobs.getFragmentManager().findFragmentById(R.id.content);
		PullToRefreshView pull = (PullToRefreshView) jobs.findViewById(R.id.job_list_pullto_refreshview);
		fragment.onFooterRefresh(pull);
		idle();
		assertEquals(12, list.getCount());
		assertEquals("实习理货员", text(row(list, 11), R.id.list_job_title));
		fragment.onFooterRefresh(pull);
		idle();
		assertEquals("没有更多数据啦", toast());
		fragment.onHeaderRefresh(pull);
		moved(list);
		idle();
		assertEquals(10, list.getCount());

		// Choosing sort_people sets the static orderType to 4 and reloads the list, which changes
		// which job comes first.
		tap(jobs, R.id.job_list_auto_sort);
		popup().getContentView().findViewById(R.id.sort_people).performClick();
		idle();
		list = list(jobs, R.id.jobListView);
		assertEquals(4, JobAndCompanyActivity.orderType);
		assertEquals("直招商场导购员", text(row(list, 0), R.id.list_job_title));
		assertEquals("周末促销员", text(row(list, 1), R.id.list_job_title));

		// Row 1 of the sorted list is job 6, so the detail intent carries jobId "6" as a string.
		click(list, 1);
		assertEquals("6", next(jobs).getStringExtra("jobId"));
	}

	/**
	 * A row click on a company toggles its job panel. The first click shows the company's three
	 * jobs and changes the button label, and a second click hides them again.
	 */
	@Test
	public void companyListExpandsACompanyAndOpensItsJob() throws Exception {
		JobAndCompanyActivity jobs = openJobSection().get();
		tap(jobs, R.id.company_go_btn);
		ListView list = list(jobs, R.id.companyListView);
		assertEquals(4, list.getCount());
		View first = row(list, 0);
		assertEquals("苏州讯智信息技术有限公司", text(first, R.id.company_list_item_name));
		// The review count keeps the exact spacing the adapter writes, with two spaces before the
		// unit.
		assertEquals("0  人评价", text(first, R.id.company_list_item_view_count));

		list.performItemClick(first, 0, 0);
		ViewGroup jobsOfCompany = (ViewGroup) first.findViewById(R.id.company_list_item_layoutsix);
		assertEquals(View.VISIBLE, jobsOfCompany.getVisibility());
		assertEquals("收起", text(first, R.id.company_list_item_downBtn));
		// Each child of the panel is one job row; tapping child 1 opens job 2.
		assertEquals(3, jobsOfCompany.getChildCount());
		assertEquals("2 人", text(jobsOfCompany.getChildAt(1), R.id.company_job_list_item_people_num));
		jobsOfCompany.getChildAt(1).performClick();
		assertEquals("2", next(jobs).getStringExtra("jobId"));

		list.performItemClick(first, 0, 0);
		assertEquals(View.GONE, jobsOfCompany.getVisibility());
		assertEquals("展开", text(first, R.id.company_list_item_downBtn));
		CompanyListFragment fragment = (CompanyListFragment) jobs.getFragmentManager().findFragmentById(R.id.content);
		// The company list has no second page, so a footer refresh leaves the count at 4 and only
		// shows the toast.
		fragment.onFooterRefresh((PullToRefreshView) jobs.findViewById(R.id.company_list_pullto_refreshview));
		idle();
		assertEquals("没有更多数据啦", toast());
		assertEquals(4, list.getCount());

		// a row view reused for another company shows that company's jobs
		ViewGroup reused = (ViewGroup) list.getAdapter().getView(1, first, list).findViewById(R.id.company_list_item_layoutsix);
		assertEquals(3, reused.getChildCount());
		assertEquals("直招商场导购员", text(reused.getChildAt(0), R.id.company_job_list_item_job_name));

		// a frame while fresh rows load: the rows change only with the list's notice
		server.data("jobs").getJSONArray("companies").remove(0);
		fragment.onHeaderRefresh((PullToRefreshView) jobs.findViewById(R.id.company_list_pullto_refreshview));
		moved(list);
		idle();
		assertEquals(3, list.getCount());
	}

	/**
	 * Distance shows a placeholder until LocationApplication has a position. Setting lon and lat
	 * before sorting by distance puts the nearest job first, with a label under one kilometre.
	 */
	@Test
	public void nearestFirstNeedsAPositionAndHottestCountsApplications() throws Exception {
		JobAndCompanyActivity jobs = openJobSection().get();
		assertEquals("暂无", text(row(list(jobs, R.id.jobListView), 0), R.id.jod_distance));

		LocationApplication.lon = "120.72";
		LocationApplication.lat = "31.32";
		tap(jobs, R.id.job_list_auto_sort);
		popup().getContentView().findViewById(R.id.sort_distance).performClick();
		idle();
		ListView list = list(jobs, R.id.jobListView);
		assertEquals("餐厅服务员", text(row(list, 0), R.id.list_job_title));
		assertEquals("<  0.0 km", text(row(list, 0), R.id.jod_distance));

		// An extra application for job 12 makes that job's company the hottest when the company
		// list is sorted by sort_viewcount.
		server.applications.put(new org.json.JSONObject().put("userId", "2").put("jobId", "12").put("date", "2015-06-01"));
		// The company tab is shown first, so the sort popup applies to the company list.
		tap(jobs, R.id.company_go_btn);
		tap(jobs, R.id.job_list_auto_sort);
		popup().getContentView().findViewById(R.id.sort_viewcount).performClick();
		idle();
		assertEquals("苏州佳家乐超市有限公司", text(row(list(jobs, R.id.companyListView), 0), R.id.company_list_item_name));
	}
}
