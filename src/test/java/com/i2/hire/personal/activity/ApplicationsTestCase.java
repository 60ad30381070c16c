/*
 * Base class for the application-area tests. It writes records into the test server's application
 * and follow stores, and it reads and taps rows of the on-screen lists. It also drags the
 * pull-to-refresh views by feeding them touch events. Records must be seeded before the screen
 * starts, since the screen loads them then. `settle` runs posted tasks, including delayed ones, so
 * loads and callbacks finish before assertions. `drag` leaves the load unfinished, and `pull` adds
 * the `settle`.
 */
package com.i2.hire.personal.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import com.melsaro.youtao.AppTestCase;

/** The applications area's tests: records of user 1 in the server's stores, rows and pulls of the lists. */
public abstract class ApplicationsTestCase extends AppTestCase {

	/**
	 * Always stores user "1", appends to the end of the store, and returns the record so a test
	 * can change it later.
	 */
	protected JSONObject apply(String jobId, String date, boolean remind, String remark) throws Exception {
		JSONObject a = new JSONObject().put("userId", "1").put("jobId", jobId).put("date", date).put("remind", remind).put("remark", remark);
		server.applications.put(a);
		return a;
	}

	/**
	 * Unlike `apply`, it takes the user, so other users' follows can be stored, and it has no
	 * remark.
	 */
	protected JSONObject follow(String userId, String jobId, String date, boolean remind) throws Exception {
		JSONObject a = new JSONObject().put("userId", userId).put("jobId", jobId).put("date", date).put("remind", remind);
		server.attentions.put(a);
		return a;
	}

	/** The publish date of a job in the server's jobs.json, moved by some days. */
	protected String published(String jobId, int days) throws Exception {
		// Finds the job's ISO publish date and shifts it by `days`; for example, 2015-06-10 with
		// -1 gives 2015-06-09. It returns null when the job is not in jobs.json.
		JSONArray jobs = server.data("jobs").getJSONArray("jobs");
		for (int i = 0; i < jobs.length(); i++) {
			if (jobs.getJSONObject(i).getString("jobId").equals(jobId)) {
				return LocalDate.parse(jobs.getJSONObject(i).getString("publishDate")).plusDays(days).toString();
			}
		}
		return null;
	}

	/** Runs posted results and the layout passes they ask for. */
	protected void settle() {
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}

	/** Text of a view in row i of a list on the screen. */
	protected String text(ListView list, int i, int id) {
		// `i` is the index among the children on screen, not the adapter position.
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	protected void tapRow(ListView list, int i, int id) {
		list.getChildAt(i).findViewById(id).performClick();
		settle();
	}

	/** A finger drag over a PullToRefreshView and the rows it loads: down for fresh rows (dy > 0), up at the end for more (dy < 0). */
	protected void pull(View refreshView, float dy) {
		drag(refreshView, dy);
		settle();
	}

	/** The drag of {@link #pull}, whose load has not yet shown its rows. */
	protected void drag(View refreshView, float dy) {
		// The refresh view's second child is its ScrollView. It is scrolled to the top for a pull
		// down or to the bottom for a pull up, so the gesture starts where the view acts on it.
		ScrollView content = (ScrollView) ((android.view.ViewGroup) refreshView).getChildAt(1);
		content.scrollTo(0, dy > 0 ? 0 : content.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// Ten moves step from y 300 in tenths of dy; with dy -1000 they go 200, 100, …, -700. The
		// up event ends at 300 + dy.
		for (int i = 1; i <= 10; i++) {
			refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
		}
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}
}
