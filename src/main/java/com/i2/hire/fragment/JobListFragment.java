/*
 * Shows a paged list of job postings fetched from the server, refreshed when the user pulls the
 * header and extended when they pull the footer. Each load calls getSpeCateNews on a background
 * thread through one of three AsyncTasks: the first load with a progress dialog, a header refresh
 * that restarts at page 1, and a footer load that asks for current_page. getSpeCateNews leaves its
 * rows in loaded and its reset flag in reload, and the task's onPostExecute on the main thread
 * then merges them into newslist, which backs the adapter. Tapping a row starts location updates
 * and opens the job detail screen for that row's jobId.
 */
package com.i2.hire.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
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
import com.i2.hire.activity.JobDetailActivity;
import com.i2.hire.adapter.JobListViewAdapter;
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

@SuppressLint({"NewApi", "ValidFragment"})
public class JobListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    // Static, so each constructor call replaces the value for every instance; getSpeCateNews
    // appends it unchanged after the fixed query parameters.
    public static String searchCondition = "";
    private JobListViewAdapter adapter;
    private TextView autoSortText;
    private List<JobBo> boList;
    private MyLoadDialog dialog;
    Animation dropdown_in;
    Animation dropdown_mask_out;
    Animation dropdown_out;
    private IniteDate initeData;
    ListView listView;
    private LocationClient mLocationClient;
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    List<Map<String, Object>> newslist;
    PullToRefreshView pulljobListView;
    // Next page to request. Each reset load sets it to 1 and each non-empty response adds one, so
    // after the first page loads it holds 2.
    private int current_page = 1;
    // Sent as orderById with every request; only the constructor sets it.
    private int orderType = 0;
    // Rows requested per page, sent as rows.
    private final int NEWSCOUNT = 10;
    // Result codes that getSpeCateNews returns and each task's onPostExecute switches on.
    private final int SUCCESS = 0;
    private final int NONEWS = 1;
    private final int NOMORENEWS = 2;
    private final int LOADERROR = 3;
    private String isFromJob = "";
    // the rows the last load fetched, and whether it started again from page 1; put into newslist
    // on the main thread
    private List<Map<String, Object>> loaded;
    private boolean reload;

    // Used only for the first load, and the only task of the three that shows the loading dialog.
    private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {
        public void onPreExecute() {
            // onPreExecute runs inside execute() on the calling thread, so the dialog must already
            // exist when execute is called, as it does in onCreateView.
            JobListFragment.this.dialog.show();
        }

        public Integer doInBackground(Object... params) {
            return JobListFragment.this.getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
        }

        public void onPostExecute(Integer result) {
            // Closed before the activity check, so the dialog is dismissed even when the fragment
            // has been detached.
            JobListFragment.this.dialog.cancel();
            if (JobListFragment.this.getActivity() == null) {
                return;
            }
            // Only NONEWS and NOMORENEWS show a toast here. SUCCESS and LOADERROR both just
            // refresh the list.
            switch (result) {
                case NONEWS:
                    Toast.makeText(JobListFragment.this.getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(JobListFragment.this.getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            if (JobListFragment.this.reload) {
                JobListFragment.this.newslist.clear();
            }
            JobListFragment.this.newslist.addAll(JobListFragment.this.loaded);
            JobListFragment.this.adapter.notifyDataSetChanged();
            // Runs after the adapter is notified, so it works on the updated rows.
            new SetListViewHeight().setListViewHeightBasedOnChildren(JobListFragment.this.listView);
        }
    }

    // Handles the pull-up footer gesture: it appends the next page and then closes the footer
    // indicator.
    private class LoadNewsFooterAsyncTask extends AsyncTask<Object, Integer, Integer> {
        public void onPreExecute() {
        }

        public Integer doInBackground(Object... params) {
            return JobListFragment.this.getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
        }

        public void onPostExecute(Integer result) {
            if (JobListFragment.this.getActivity() == null) {
                return;
            }
            switch (result) {
                case NONEWS:
                    Toast.makeText(JobListFragment.this.getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(JobListFragment.this.getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
                    break;
            }
            if (JobListFragment.this.reload) {
                JobListFragment.this.newslist.clear();
            }
            JobListFragment.this.newslist.addAll(JobListFragment.this.loaded);
            JobListFragment.this.adapter.notifyDataSetChanged();
            SetListViewHeight setListViewHeight = new SetListViewHeight();
            setListViewHeight.setListViewHeightBasedOnChildren(JobListFragment.this.listView);
            // Called for every result code while the fragment is attached, so the footer leaves
            // its loading state after errors as well.
            JobListFragment.this.pulljobListView.onFooterRefreshComplete();
        }
    }

    // Handles the pull-down header gesture: it reloads page 1 and replaces the list.
    private class LoadNewsHeaderAsyncTask extends AsyncTask<Object, Integer, Integer> {
        public void onPreExecute() {
        }

        public Integer doInBackground(Object... params) {
            return JobListFragment.this.getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
        }

        public void onPostExecute(Integer result) {
            if (JobListFragment.this.getActivity() == null) {
                return;
            }
            switch (result) {
                case NONEWS:
                    Toast.makeText(JobListFragment.this.getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(JobListFragment.this.getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
                    break;
            }
            // A reset drops the old rows even when loaded is empty. For example, a header refresh
            // that gets an empty response returns NONEWS, shows the no-data toast and leaves the
            // list empty.
            if (JobListFragment.this.reload) {
                JobListFragment.this.newslist.clear();
            }
            JobListFragment.this.newslist.addAll(JobListFragment.this.loaded);
            JobListFragment.this.adapter.notifyDataSetChanged();
            SetListViewHeight setListViewHeight = new SetListViewHeight();
            setListViewHeight.setListViewHeightBasedOnChildren(JobListFragment.this.listView);
            // The header label records the local time at which this refresh finished, formatted as
            // hours, minutes and seconds.
            JobListFragment.this.pulljobListView.onHeaderRefreshComplete("最后一次更新:" + new SimpleDateFormat("HH:mm:ss").format(new Date()));
        }
    }

    // The order type and search condition are fixed here and used by every load this fragment
    // starts.
    public JobListFragment(int type, String searchCons) {
        this.orderType = type;
        searchCondition = searchCons;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View jobListView = inflater.inflate(R.layout.job_list, null);
        this.isFromJob = getActivity().getIntent().getStringExtra("formJob");
        this.dialog = new MyLoadDialog(getActivity());
        // The location client is shared through the application object; getSpeCateNews stops it
        // after a non-empty response and getXy starts it again.
        this.mLocationClient = ((LocationApplication) getActivity().getApplication()).mLocationClient;
        this.pulljobListView = (PullToRefreshView) jobListView.findViewById(R.id.job_list_pullto_refreshview);
        this.pulljobListView.setOnHeaderRefreshListener(this);
        this.pulljobListView.setOnFooterRefreshListener(this);
        this.listView = (ListView) jobListView.findViewById(R.id.jobListView);
        this.newslist = new ArrayList<Map<String, Object>>();
        // newslist must exist before this call, because onPostExecute clears and fills it. The
        // adapter is assigned below before onPostExecute can run, since that runs on this thread
        // after onCreateView returns.
        new LoadNewsAsyncTask().execute(this.orderType, 1, true);
        this.adapter = new JobListViewAdapter(getActivity(), this.newslist);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Location updates are started before the detail screen opens.
                JobListFragment.this.getXy();
                Intent intent = new Intent(JobListFragment.this.getActivity(), JobDetailActivity.class);
                // String concatenation turns the stored jobId into text; a row without the key
                // would pass the text null.
                intent.putExtra("jobId", "" + JobListFragment.this.newslist.get(position).get("jobId"));
                JobListFragment.this.startActivity(intent);
                JobListFragment.this.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            }
        });
        return jobListView;
    }

    public void onFooterRefresh(PullToRefreshView view) {
        // Requests current_page, which the previous non-empty response already advanced, and keeps
        // the existing rows.
        new LoadNewsFooterAsyncTask().execute(this.orderType, this.current_page, false);
    }

    public void onHeaderRefresh(PullToRefreshView view) {
        // Starts again from page 1 with the reset flag set, so the result replaces the list.
        new LoadNewsHeaderAsyncTask().execute(this.orderType, 1, true);
    }

    // Returns SUCCESS, NONEWS, NOMORENEWS or LOADERROR.
    private int getSpeCateNews(int spetype, int start, Boolean firstTimes) {
        // A reset (firstTimes true) forces page 1, ignoring start, and the list is cleared when the
        // rows are put in. Otherwise rows are appended to newslist.
        int result = SUCCESS;
        // Replaced on every call; the calling task reads it in onPostExecute after this method
        // returns.
        this.loaded = new ArrayList<Map<String, Object>>();
        this.reload = firstTimes;
        if (firstTimes) {
            this.current_page = 1;
            start = 1;
        }
        StringBuilder url = new StringBuilder(Constants.QUERYURL).append("yh/search/company/job.json");
        SyncHttp syncHttp = new SyncHttp();
        // Example: page 2, order 0 gives
        // "page=2&rows=10&currentLon=…&currentLat=…&orderById=0&appId=…". searchCondition is
        // appended directly, so it must start with "&" to form its own parameter.
        String paramsStr = "page=" + start + "&rows=" + NEWSCOUNT + "&currentLon=" + LocationApplication.lon + "&currentLat=" + LocationApplication.lat + "&orderById=" + spetype + "&appId=" + LocationApplication.appId;
        StringBuffer params = new StringBuffer();
        params.append(paramsStr);
        params.append(searchCondition);
        try {
            String newsStr = syncHttp.httpGet(url.toString(), params.toString());
            if (DataUtil.isNotNullOrEmpty(newsStr)) {
                // Advanced as soon as the response is non-empty and before parsing, so a response
                // that later fails to parse or has an empty result still moves the next request on
                // by one page.
                this.current_page++;
                // Stops the location updates that getXy starts on a row tap.
                this.mLocationClient.stop();
                // getString throws if a row lacks any listed key. The catch below then returns
                // LOADERROR, and rows added before the failure stay in the list.
                JSONArray array = (JSONArray) new JSONObject(newsStr).get("result");
                // An empty result array still returns SUCCESS: the toast below is shown, and
                // onPostExecute merges zero rows, which clears the list on a reset.
                if (DataUtil.isNotNullOrEmpty(array)) {
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject item = array.getJSONObject(k);
                        Map<String, Object> map = new HashMap<>();
                        map.put("benefit", item.getString("benefit"));
                        map.put("distance", item.getString("distance"));
                        map.put("jobId", item.getString("jobId"));
                        map.put("companyName", item.getString("companyName"));
                        map.put("jobName", item.getString("jobName"));
                        map.put("wages", item.getString("wages"));
                        map.put("publishDate", item.getString("publishDate"));
                        map.put("imageUrl", item.getString("imageUrl"));
                        map.put("userEvaluaCount", item.getString("userEvaluaCount"));
                        map.put("isVip", item.getString("isVip"));
                        this.loaded.add(map);
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), "没搜索到相关职位!", 400);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else if (firstTimes) {
                result = NONEWS;
            } else {
                result = NOMORENEWS;
            }
        } catch (Exception e) {
            // Any exception from the request or from parsing ends here as LOADERROR, by which
            // point current_page may already have been advanced.
            e.printStackTrace();
            return LOADERROR;
        }
        return result;
    }

    // Fetches the shared client from the application again and applies the options before starting
    // it, so the first request already uses them.
    public void getXy() {
        this.mLocationClient = ((LocationApplication) getActivity().getApplication()).mLocationClient;
        InitLocation();
        this.mLocationClient.start();
    }

    // Sets high-accuracy mode and a 1000 ms scan span, so the client keeps requesting locations
    // until it is stopped.
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(1000);
        this.mLocationClient.setLocOption(option);
    }
}
