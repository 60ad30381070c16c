/*
 * Base for the job area's tests. resetJobScreens clears the static fields that the job screens and
 * LocationApplication keep across tests, so each test starts with the default sort, no search
 * condition and no location. openJobSection and openJob reach the screens from the main screen the
 * way a user does, and the list helpers read and click rows through the adapter.
 */
package com.i2.hire.activity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.fragment.CompanyListFragment;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.MainActivity;
import com.melsaro.youtao.R;

/** Shared steps of the job area's tests; resets the statics the job screens keep. */
public abstract class JobsTestCase extends AppTestCase {

	@Before
	public void resetJobScreens() {
		JobAndCompanyActivity.orderType = 0;
		JobAndCompanyActivity.searchCondition = "";
		JobAndCompanyActivity.isFromDetail = false;
		JobDetailActivity.isExistResume = "";
		CompanyListFragment.searchCondition = "";
		LocationApplication.lon = "";
		LocationApplication.lat = "";
	}

	/** Opens the job section from the main screen, as a user does; its list is loaded. */
	protected ActivityController<JobAndCompanyActivity> openJobSection() {
		MainActivity main = start(MainActivity.class);
		tap(main, R.id.main_job_btn);
		// The section is built from the intent the main screen started. setup takes it to resumed,
		// and idle lets the first page load before the controller is returned.
		ActivityController<JobAndCompanyActivity> jobs = Robolectric.buildActivity(JobAndCompanyActivity.class, next(main)).setup();
		idle();
		return jobs;
	}

	/** Opens the job in the given row of the job list. */
	protected JobDetailActivity openJob(int row) throws Exception {
		// The detail opened is whatever job sits in that row of the default list, so row 2 depends
		// on the first page's order.
		JobAndCompanyActivity jobs = openJobSection().get();
		click(list(jobs, R.id.jobListView), row);
		return follow(next(jobs));
	}

	protected static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** A row of a list as its adapter draws it. */
	protected static View row(ListView list, int i) {
		// A null convert view makes the adapter inflate a fresh row, so the row's content does not
		// depend on what the ListView has laid out.
		return list.getAdapter().getView(i, null, list);
	}

	protected static void click(ListView list, int i) {
		// The position also serves as the item id. Draining the main looper afterwards lets the
		// click's work finish before the caller reads next.
		list.performItemClick(row(list, i), i, i);
		ShadowLooper.idleMainLooper();
	}
}
