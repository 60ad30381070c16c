/*
 * Fetches a paged list of resumes (an id and a title per row) from the server and shows it in a
 * ListView inside a PullToRefreshView. Tapping a row opens its detail page, and the editor for a
 * new resume opens only while the list is empty. Three AsyncTask subclasses call getSpeCateNews on
 * a worker thread: one for the first load and one for each pull direction. That method fills the
 * fields loaded, reload and current_page. Each task's onPostExecute then copies loaded into
 * resultList, which the adapter reads, on the main thread. The first load and a header pull start
 * again at page 1 and replace the rows, while a footer pull asks for current_page and appends.
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.i2.hire.adapter.PersonResumeListViewAdapter;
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

/**
 * 个人简历 列表
 *
 */
public class PersonalResumeListActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView listView;

	private Button returnBtn;
	private LinearLayout layout;
	/** 单页展示的数据条数 */
	private final int NEWSCOUNT = 10;

	/** 返回码-成功加载 */
	private final int SUCCESS = 0;
	/** 返回码-无数据 */
	private final int NONEWS = 1;
	/** 返回码-无更多数据 */
	private final int NOMORENEWS = 2;
	/** 返回码-数据加载异常 */
	private final int LOADERROR = 3;

	/** 当前请求的页码 */
	private int current_page = 1;
	// the rows the last load fetched, and whether it started again from page 1; put into
	// resultList on the main thread
	private List<Map<String, Object>> loaded;
	private boolean reload;

	/** 简历列表数据 */
	private List<Map<String, Object>> resultList;
	private PersonResumeListViewAdapter adapter;
	/**
	 * Shown and cancelled only by LoadNewsAsyncTask; the two pull tasks end by calling
	 * pulljobListView's completion methods instead.
	 */
	private MyLoadDialog dialog;
	PullToRefreshView pulljobListView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_resume_list);

		dialog = new MyLoadDialog(this);
		pulljobListView = (PullToRefreshView) findViewById(R.id.personal_resume_list_pullto_refreshview);
		pulljobListView.setOnHeaderRefreshListener(this);
		pulljobListView.setOnFooterRefreshListener(this);
		//根据id，得到对应的listView
		listView = (ListView) findViewById(R.id.personalResumeListView);
		//绑定
		returnBtn = (Button) findViewById(R.id.personal_resume_list_return);
		layout = (LinearLayout) findViewById(R.id.p_relativelayout_two);
		resultList = new ArrayList<Map<String, Object>>();
		LoadNewsAsyncTask mAsyncTaskInst = new LoadNewsAsyncTask();
		// The arguments are category (ignored), page and the refresh flag. onPostExecute runs on
		// the main thread only after onCreate returns, so the adapter created just below exists
		// when the rows arrive.
		mAsyncTaskInst.execute(1, 1, true);
		adapter = new PersonResumeListViewAdapter(this, resultList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PersonalResumeListActivity.this, PersonalResumeDetailActivity.class);
				// getSpeCateNews stores each id as a string; the concatenation hands it on as a
				// String extra.
				intent.putExtra("resumeId", resultList.get(position).get("id") + "");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});

		returnBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				PersonalResumeListActivity.this.finish();
				PersonalResumeListActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);

			}
		});

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This reads resultList as it stands at the tap, and the list stays empty until
				// the first load's onPostExecute has run.
				if(DataUtil.isNotNullOrEmpty(resultList)){
					//已经存在简历，不能再创建
					Toast.makeText(PersonalResumeListActivity.this, "您已有一份简历，不能创建两份简历", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(PersonalResumeListActivity.this,PersonalResumeEditActivity.class);
					intent.putExtra("isAdd", "true");
					//通过intent告知编辑页面为新增
					startActivity(intent);
					// This list page finishes after starting the editor, so Back from the editor
					// does not return here.
					PersonalResumeListActivity.this.finish();
					PersonalResumeListActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				}
			}
		});

	}
	/**
	 * 异步加载简历列表
	 *
	 */
	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog.show();

		}

		@Override
		protected Integer doInBackground(Object... params) {
			//execute中带来的参数，即params
			return getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dialog.cancel();
			// switch的作用，根据doInBackground传递的值，进行对应的处理
			switch (result) {
			// SUCCESS and LOADERROR show no toast, and the rows below are merged whatever the
			// result code.
			case NONEWS:
				Toast.makeText(PersonalResumeListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(PersonalResumeListActivity.this, "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			}
			// reload was set by getSpeCateNews on the worker thread. A refresh clears the old rows
			// first, so a refresh whose reply is empty leaves the list empty.
			if (reload) {
				resultList.clear();
			}
			resultList.addAll(loaded);
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);

		}

	}

	/**
	 * Runs for a footer pull: it fetches page current_page without the refresh flag, appends the
	 * rows and then ends the footer state.
	 */
	private class LoadNewsFooterAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			//execute中带来的参数，即params
			return getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			// switch的作用，根据doInBackground传递的值，进行对应的处理
			switch (result) {
			case NONEWS:
				Toast.makeText(PersonalResumeListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(PersonalResumeListActivity.this, "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			}
			if (reload) {
				resultList.clear();
			}
			resultList.addAll(loaded);
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);

			pulljobListView.onFooterRefreshComplete();
		}
	}

	/**
	 * Runs for a header pull: it reloads page 1, replaces the rows and stamps the header with the
	 * current time as HH:mm:ss.
	 */
	private class LoadNewsHeaderAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			//execute中带来的参数，即params
			return getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			// switch的作用，根据doInBackground传递的值，进行对应的处理
			switch (result) {
			case NONEWS:
				Toast.makeText(PersonalResumeListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(PersonalResumeListActivity.this, "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			}
			if (reload) {
				resultList.clear();
			}
			resultList.addAll(loaded);
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);

			pulljobListView.onHeaderRefreshComplete("最后一次更新:"+new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
	}

	/**
	 * 从网络获取简历列表
	 *
	 * @param category
	 *            未使用
	 * @param nid
	 *            请求的页码
	 * @param act
	 *            是否为首次加载（刷新）
	 * @return 成功获取，返回Success，失败，返回对应的标识
	 */
	private int getSpeCateNews(int category, int nid, Boolean act) {
		// A refresh (act true) restarts at page 1, whatever nid was passed, and its rows replace
		// the list's rows.
		loaded = new ArrayList<Map<String, Object>>();
		reload = act;
		if (act) {
			current_page = 1;
			nid = 1;
		}
		//拼简历列表URL
		StringBuffer url = new StringBuffer(Constants.QUERYURL + "yh/search/owner/resume.json");


		//一个简单的HTTP 同步请求，即访问一个网络URL
		SyncHttp syncHttp = new SyncHttp();
		try {
			// 添加参数
			String paramsStr = "page=" + nid + "&rows=" + NEWSCOUNT;
			StringBuffer params = new StringBuffer();
			params.append(paramsStr);
			// 设置查询的网络请求
			String retStr = syncHttp.httpGet(url.toString(), params.toString());
			// An empty reply is the only no-data signal. It gives NONEWS for a refresh and
			// NOMORENEWS for a footer pull, and current_page does not move.
			if (DataUtil.isNotNullOrEmpty(retStr)) {//如果不为空
				// Advances once per non-empty reply. A refresh sets current_page to 1 and this
				// makes it 2, so the next footer pull sends page=2&rows=10, and the one after that
				// sends page 3.
				current_page++;
				JSONObject reader = new JSONObject(retStr);
				// The cast expects "result" to hold an array; anything else throws and is caught
				// below as LOADERROR.
				JSONArray jsonArray = (JSONArray) reader.get("result");
				if (DataUtil.isNotNullOrEmpty(jsonArray)) {//如果不为空
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", temp.getString("id"));
						map.put("title", temp.getString("title"));
						loaded.add(map);
					}
				}
				// An empty result array also counts as SUCCESS, adding no rows and showing no
				// toast.
				return SUCCESS;
			} else {
				if (act) {
					return NONEWS;
				} else {
					return NOMORENEWS;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return LOADERROR;
		}

	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		LoadNewsFooterAsyncTask mAsyncTaskInst = new LoadNewsFooterAsyncTask();
		// current_page is the page after the last one fetched, read here on the main thread when
		// the pull starts.
		mAsyncTaskInst.execute(1, current_page, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LoadNewsHeaderAsyncTask mAsyncTaskInst = new LoadNewsHeaderAsyncTask();
		// Same arguments as the first load in onCreate: page 1 with the refresh flag.
		mAsyncTaskInst.execute(1, 1, true);
	}
}
