/*
 * Lists job application records fetched ten at a time from a JSON endpoint, with pull-down to
 * reload and pull-up to fetch the next page. Each of the three AsyncTask subclasses calls
 * getSpeCateNews on a background thread. That method resets and fills the shared loaded, reload
 * and current_page fields. Each task's onPostExecute then merges loaded into resultList, the list
 * the adapter was given, on the main thread. The first load shows a modal dialog, the header task
 * passes the refresh time to the refresh view, and the footer task signals the end of a pull-up.
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.i2.hire.adapter.PersonApplyListViewAdapter;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.MyLoadDialog;
import com.i2.hire.util.SetListViewHeight;
import com.i2.hire.util.SyncHttp;
import com.i2.hire.view.PullToRefreshView;
import com.melsaro.youtao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalApplyListActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Receives resultList itself, the same list the tasks clear and append to before calling
	 * notifyDataSetChanged.
	 */
	private PersonApplyListViewAdapter adapter; 
	private List<Map<String, Object>> resultList;

	private ListView listView;
	PullToRefreshView pulljobListView;
	private MyLoadDialog dialog;
	private Button returnBtn;
	/**
	 * Page size, sent as the rows parameter of each request.
	 */
	private final int NEWSCOUNT = 10;
	/**
	 * Status codes returned by getSpeCateNews and switched on in each task's onPostExecute;
	 * LOADERROR gets no toast in any task.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	/**
	 * Next page for a pull-up load. It starts at 1, is reset to 1 by each reload and is
	 * incremented after every non-empty response. After the first load of page 1 it is 2, so the
	 * next pull-up requests page 2.
	 */
	private int current_page = 1;
	// the rows the last load fetched, and whether it started again from page 1; put into
	// resultList on the main thread
	private List<Map<String, Object>> loaded;
	private boolean reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.person_apply_list);
		dialog = new MyLoadDialog(this);
		pulljobListView = (PullToRefreshView) findViewById(R.id.person_apply_list_pullto_refreshview);
		pulljobListView.setOnHeaderRefreshListener(this);
		pulljobListView.setOnFooterRefreshListener(this);
		listView =(ListView) findViewById(R.id.personApplyListView);

		resultList = new ArrayList<Map<String, Object>>();
		// The task starts before the adapter exists, which still works because onPostExecute runs
		// later on the main thread, after onCreate has returned and adapter is set.
		LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();
		loadNewsAsyncTask
				.execute(1, 1, true);
		adapter = new PersonApplyListViewAdapter(PersonalApplyListActivity.this, resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long id) {
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		LoadNewsFooterAsyncTask loadNewsAsyncTask = new LoadNewsFooterAsyncTask();
		// Passes firstTimes false, so resultList is not cleared and the fetched rows are appended
		// after those already shown.
		loadNewsAsyncTask.execute(1, current_page, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LoadNewsHeaderAsyncTask loadNewsAsyncTask = new LoadNewsHeaderAsyncTask();
		// Restarts at page 1 with firstTimes true, so the rows returned replace the whole list.
		loadNewsAsyncTask.execute(1, 1, true);
	}

	/**
	 * Runs on the load tasks' background thread. With firstTimes true paging restarts at 1 and
	 * the rows fetched replace the list's rows. Any non-empty body returns SUCCESS, even one whose result array is
	 * empty. A null or empty body returns NONEWS on a first load and NOMORENEWS otherwise. Any
	 * exception returns LOADERROR.
	 */
	private int getSpeCateNews(int cateId, int startnid, Boolean firstTimes) {
		int status = SUCCESS;
		// A fresh list on each call, so the rows of an earlier load are never merged a second
		// time.
		loaded = new ArrayList<Map<String, Object>>();
		reload = firstTimes;
		if (firstTimes) {
			current_page = 1;
		}

		StringBuilder url = new StringBuilder(Constants.QUERYURL)
			.append("yh/search/owner/job/apply.json");

		SyncHttp syncHttp = new SyncHttp();
		try {
			// With startnid 2 the query sent is page=2&rows=10.
			String retStr = syncHttp.httpGet(url.toString(), "page=" + startnid + "&rows=" + NEWSCOUNT);
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				// Advanced before parsing, so a body that fails to parse, or one with an empty
				// result array, still moves paging on by one.
				current_page = current_page + 1;
				JSONObject dataResult = new JSONObject(retStr);
				// A missing result key, or a value that is not a JSON array, throws, and the catch
				// turns that into LOADERROR.
				JSONArray data = (JSONArray) dataResult.get("result");
				if(DataUtil.isNotNullOrEmpty(data)){
					for (int i = 0; i < data.length(); i++) {
						JSONObject resume = data.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();

						// getString throws when a field is absent. Rows parsed before that stay in
						// loaded and are still merged by onPostExecute.
						map.put("jobName", resume.getString("jobName"));
						map.put("id",resume.getString("id"));
						map.put("jobId",resume.getString("jobId"));
						map.put("applyDate", resume.getString("applyDate"));
						map.put("companyName", resume.getString("companyName"));
						map.put("isRemind", resume.getString("isRemind"));
						map.put("remark", resume.getString("remark"));
						loaded.add(map);
					}
				}
				status = SUCCESS;
			} else {
				if (firstTimes) {
					status = NONEWS;
				} else {
					status = NOMORENEWS;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = LOADERROR;
		}

		return status;
	}

	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// Only this first-load task shows and then cancels the dialog.
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0], (Integer) params[1],(Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dialog.cancel();
			switch (result) {
			case NONEWS:
				Toast.makeText(PersonalApplyListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(PersonalApplyListActivity.this, "没有更多数据啦",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			// reload was set by getSpeCateNews for this load. On a reload the old rows are dropped
			// before the new ones are added; otherwise the new rows are appended.
			if (reload) {
				resultList.clear();
			}
			resultList.addAll(loaded);
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
		}

	}

	private class LoadNewsFooterAsyncTask extends
			AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {

			return getSpeCateNews((Integer) params[0], (Integer) params[1],
					(Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {

			// LOADERROR shows nothing but, like every other status, still reaches the merge below.
			case LOADERROR:
				break;
			case NONEWS:
				Toast.makeText(PersonalApplyListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(PersonalApplyListActivity.this, "没有更多数据啦",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

			if (reload) {
				resultList.clear();
			}
			resultList.addAll(loaded);
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
			// Called after the list update whatever the status, including LOADERROR.
			pulljobListView.onFooterRefreshComplete();
		}

	}

	private class LoadNewsHeaderAsyncTask extends
			AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0], (Integer) params[1],
					(Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {

			case LOADERROR:
				break;
			case NONEWS:
				Toast.makeText(PersonalApplyListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(PersonalApplyListActivity.this, "没有更多数据啦",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

			if (reload) {
				resultList.clear();
			}
			resultList.addAll(loaded);
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
			// The label carries the local time on a 24-hour clock, such as 14:05:09, and is passed
			// even when the load failed.
			pulljobListView
					.onHeaderRefreshComplete("最后一次更新:"
							+ new SimpleDateFormat("HH:mm:ss")
									.format(new Date()));
		}

	}

}
