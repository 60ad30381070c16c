/*
 * Shows a paged list of companies, each with an expandable list of its jobs, fetched from the
 * yh/search/company/job.json endpoint. Three AsyncTask subclasses share getSpeCateNews, which runs
 * off the main thread, builds the query from the order type, page, stored location and optional
 * search condition, and parses the JSON into the loaded and loadedJobs staging lists. Each task's
 * onPostExecute then calls showLoaded to move those rows into newslist and jobResultList, which
 * the adapter reads, and notifies the adapter. The first load and pull-down restart from page 1
 * and replace the rows, while pull-up requests current_page and appends.
 */
package com.i2.hire.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.i2.hire.adapter.CompanyListViewAdapter;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.bean.JobBo;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.IniteDate;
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

@SuppressLint({ "NewApi", "ValidFragment" })
public class CompanyListFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView pulljobListView;

	private List<JobBo> boList;
	// newslist and jobResultList are the adapter's own lists; showLoaded changes them in place
	// rather than reassigning them, which is how the adapter sees new rows.
	List<Map<String, Object>> newslist;
	ListView listView;
	private LocationClient mLocationClient;
	private double latitude = 0;
	private double longitude = 0;
	private CompanyListViewAdapter adapter;
	/** 保存job数据 */
	List<Map<String, Object>> jobList;
	/** 保存List<jobList>数据 */
	List<List<Map<String, Object>>> jobResultList;
	Animation dropdown_in, dropdown_out, dropdown_mask_out;
	private IniteDate initeData;
	private MyLoadDialog dialog;
	private TextView autoSortText;
	// Next page to request on pull-up. A reload resets it to 1 and each non-empty response adds
	// one, so after the first load of page 1 it holds 2.
	private int current_page = 1;
	// Set once by the constructor and sent as orderById on every request.
	private int orderType = 0;
	// Rows per page. getSpeCateNews returns one of the four codes below, SUCCESS unless set
	// otherwise.
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private String isFromJob = "";
	// Static, so one value is shared by every instance; when non-empty it is added as the
	// searchCondition query parameter on each load.
	public static String searchCondition = "";
	// the rows the last load fetched (companies and their job lists), and whether it started again
	// from page 1; put into newslist and jobResultList on the main thread
	private List<Map<String, Object>> loaded;
	private List<List<Map<String, Object>>> loadedJobs;
	private boolean reload;

	public CompanyListFragment(int orderTypt) {
		this.orderType = orderTypt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.company_list, null);
		isFromJob = getActivity().getIntent().getStringExtra("formJob");
		dialog = new MyLoadDialog(getActivity());
		// getSpeCateNews stops this shared client after each non-empty response; getXy starts it
		// again.
		mLocationClient = ((LocationApplication) getActivity().getApplication()).mLocationClient;
		pulljobListView = (PullToRefreshView) view
				.findViewById(R.id.company_list_pullto_refreshview);
		pulljobListView.setOnHeaderRefreshListener(this);
		pulljobListView.setOnFooterRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.companyListView);
		newslist = new ArrayList<Map<String, Object>>();
		jobResultList = new ArrayList<List<Map<String, Object>>>();
		LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();

		// The first load starts before the adapter exists. This works because onPreExecute runs
		// inside execute, after the dialog was created, and onPostExecute runs later on the main
		// thread, once onCreateView has returned and the adapter is set.
		loadNewsAsyncTask.execute(orderType, 1, true);
		adapter = new CompanyListViewAdapter(getActivity(), newslist,
				jobResultList);

		listView.setAdapter(adapter);
		// 点击条目展开或收起职位列表
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Toggles the clicked row's job panel between GONE and VISIBLE and swaps the
				// button text between 收起 and 展开; the expanded state lives only on the row's views,
				// not in newslist.
				if (view.findViewById(R.id.company_list_item_layoutsix)
						.getVisibility() == View.GONE) {
					view.findViewById(R.id.company_list_item_layoutsix)
							.setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.company_list_item_downBtn))
							.setText("收起");
				} else {
					view.findViewById(R.id.company_list_item_layoutsix)
							.setVisibility(View.GONE);
					((TextView) view.findViewById(R.id.company_list_item_downBtn))
							.setText("展开");
				}
			}
		});
		return view;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		LoadNewsFooterAsyncTask loadNewsAsyncTask = new LoadNewsFooterAsyncTask();
		// Pull-up requests current_page with firstTimes false, so the new rows are appended.
		loadNewsAsyncTask.execute(orderType, current_page, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LoadNewsHeaderAsyncTask loadNewsAsyncTask = new LoadNewsHeaderAsyncTask();
		// Pull-down restarts at page 1, so the rows are replaced.
		loadNewsAsyncTask.execute(orderType, 1, true);
	}

	// Runs on a background thread and touches no views, only the staging fields. It returns
	// SUCCESS for a non-empty response, even if the result array is empty. An empty response gives
	// NONEWS on a reload and NOMORENEWS otherwise. Any exception, including a missing JSON key,
	// gives LOADERROR, and loaded then keeps the rows parsed before the failure.
	private int getSpeCateNews(int orderByID, int startnid, Boolean firstTimes) {
		int returnCode = SUCCESS;
		int nid;
		Map<String, Object> map;
		// Fresh lists on each call, so onPostExecute sees only this load's rows.
		loaded = new ArrayList<Map<String, Object>>();
		loadedJobs = new ArrayList<List<Map<String, Object>>>();
		reload = firstTimes;
		if (firstTimes) {
			current_page = 1;
			// On a reload the startnid argument is ignored.
			nid = 1;
		} else {
			nid = startnid;
		}
		StringBuilder url = new StringBuilder();
		url.append(Constants.QUERYURL).append("yh/search/company/job.json");
		SyncHttp syncHttp = new SyncHttp();
		// Example for page 2, orderById 0:
		// "isCompany=true&page=2&rows=10&currentLon=…&currentLat=…&orderById=0&appId=…". The
		// position comes from LocationApplication's static lon/lat, not from this class's
		// latitude/longitude fields.
		String paramsStr = "isCompany=true&page=" + nid + "&rows=" + NEWSCOUNT
				+ "&currentLon=" + LocationApplication.lon + "&currentLat="
				+ LocationApplication.lat + "&orderById=" + orderByID
				+ "&appId=" + LocationApplication.appId;

		StringBuffer params = new StringBuffer(paramsStr);
		if (DataUtil.isNotNullOrEmpty(searchCondition)) {
			params.append("&searchCondition=").append(searchCondition);
		}
		try {
			String retStr = syncHttp
					.httpGet(url.toString(), params.toString());
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				// The page advances only when the server returned a body, so a pull-up that gets
				// an empty body asks for the same page next time.
				current_page++;
				mLocationClient.stop();
				JSONObject result = new JSONObject(retStr);
				retStr = null;
				// The result value must be a JSONArray; a missing key or another type throws, and
				// the load ends as LOADERROR.
				JSONArray array = (JSONArray) result.get("result");
				if (DataUtil.isNotNullOrEmpty(array)) {
					for (int index = 0; index < array.length(); index++) {
						// 获取每条新闻的信息并塞进map中
						JSONObject obj = array.getJSONObject(index);
						map = new HashMap<String, Object>();
						map.put("companyAddress", obj.getString("companyAddress"));// 地址
						map.put("distance", obj.getString("distance"));// 距离
						map.put("companyName", obj.getString("companyName"));// 公司名称
						map.put("publishDate", obj.getString("publishDate"));// 时间
						map.put("imageUrl", obj.getString("imageUrl"));// 图片
						map.put("userEvaluaCount",
								obj.getString("userEvaluaCount"));// 人气
						map.put("isVip", obj.getString("isVip"));// 是否验证
						map.put("companyType", obj.getString("companyType"));// 类型
						map.put("imageUrl", obj.getString("imageUrl"));// 封面
						JSONArray jobArray = (JSONArray) obj.get("jobList");
						// When jobArray is rejected, no entry is added to loadedJobs. loadedJobs
						// can then hold fewer entries than loaded, and from that company on the
						// two lists no longer share indices.
						if (DataUtil.isNotNullOrEmpty(jobArray)) {
							jobList = new ArrayList<Map<String, Object>>();
							for (int k = 0; k < jobArray.length(); k++) {
								JSONObject jobObj = jobArray.getJSONObject(k);
								Map<String, Object> jobMap = new HashMap<String, Object>();
								jobMap.put("id", jobObj.getString("JOB_ID"));
								jobMap.put("jobName", jobObj.getString("JOB_NAME"));
								jobMap.put("needPeople",
										jobObj.getString("PEOPLE_NUMBER"));
								jobList.add(jobMap);
							}
							loadedJobs.add(jobList);
						}
						loaded.add(map);
					}
				}
			} else {
				if (firstTimes) {
					returnCode = NONEWS;
				} else {
					returnCode = NOMORENEWS;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnCode = LOADERROR;
		}
		return returnCode;
	}

	// Sets the location options through InitLocation before calling start on the shared client.
	public void getXy() {
		mLocationClient = ((LocationApplication) getActivity().getApplication()).mLocationClient;
		InitLocation();
		mLocationClient.start();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// 可选，设置定位模式，默认高精度;LocationMode.Hight_Accuracy：高精度；
		// LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		int span = 1000;
		option.setScanSpan(span);

		mLocationClient.setLocOption(option);
	}

	// Puts the rows of the last load into the adapter's lists, on the main thread.
	private void showLoaded() {
		// A reload clears both lists first, so page 1 replaces them, and an empty or failed reload
		// leaves them empty; otherwise rows are appended.
		if (reload) {
			newslist.clear();
			jobResultList.clear();
		}
		newslist.addAll(loaded);
		jobResultList.addAll(loadedJobs);
	}

	// Used only for the first load and shows the loading dialog around it. The params must be
	// order type, page and firstTimes as Integer, Integer and Boolean, or the casts in
	// doInBackground throw.
	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0], (Integer) params[1],
					(Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dialog.cancel();
			// The dialog is cancelled before this check, so it never stays up. A detached fragment
			// returns here and drops this load's rows.
			if (getActivity() == null) {
				return;
			}
			// LOADERROR falls to default and shows no message.
			switch (result) {
			case NONEWS:
				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(getActivity(), "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			case SUCCESS:
				break;
			default:
				break;
			}
			// The staging lists are applied only here, on the main thread, right before the
			// adapter is notified.
			showLoaded();
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
		}

	}

	// Pull-up task, with no dialog. It ends with onFooterRefreshComplete, which the early return
	// for a detached fragment skips.
	private class LoadNewsFooterAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0], (Integer) params[1],
					(Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (getActivity() == null) {
				return;
			}
			switch (result) {
			case NONEWS:
				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(getActivity(), "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			case SUCCESS:
				break;
			default:
				break;
			}
			showLoaded();
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
			pulljobListView.onFooterRefreshComplete();
		}
	}

	// Pull-down task with the same flow; it ends by completing the header refresh.
	private class LoadNewsHeaderAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0], (Integer) params[1],
					(Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (getActivity() == null) {
				return;
			}
			switch (result) {
			case NONEWS:
				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(getActivity(), "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			case SUCCESS:
				break;
			default:
				break;
			}
			showLoaded();
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
			// The label carries the current time as HH:mm:ss, for example "最后一次更新:14:05:09".
			pulljobListView.onHeaderRefreshComplete("最后一次更新:"
					+ new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
	}
}
