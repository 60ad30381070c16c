/*
 * Shows the user's job application records in a ListView inside a PullToRefreshView, ten per page,
 * loaded from the server's apply search endpoint. A first-load task with a loading dialog, a
 * header-refresh task and a footer-load task all run getSpeCateNews in the background. It leaves
 * the parsed rows in loaded and the reload flag, and each onPostExecute then puts them into
 * resultList, tells the adapter and resizes the list view. current_page is the cursor all three
 * share: a first load or refresh starts at page 1, and a footer pull asks for the value
 * current_page holds.
 */
package com.i2.hire.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * Listens to its own PullToRefreshView, so a header pull calls onHeaderRefresh and a footer pull
 * calls onFooterRefresh.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class PersonalApplyListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    // Page size, sent as rows with every request.
    private final int NEWSCOUNT = 10;
    // Status codes from getSpeCateNews; no onPostExecute has a LOADERROR case, so a failed load
    // shows no toast.
    private final int SUCCESS = 0;
    private final int NONEWS = 1;
    private final int NOMORENEWS = 2;
    private final int LOADERROR = 3;
    // Next page for a footer pull; reset to 1 by a first-time load and raised by each non-empty
    // reply.
    private int current_page = 1;
    // Shown and cancelled only by the first-load task.
    private MyLoadDialog dialog;
    private PersonApplyListViewAdapter adapter; // 适配器

    // Holds listView and draws the pull header and footer; the tasks' complete calls stop those
    // indicators.
    PullToRefreshView pulljobListView;
    private ListView listView; // 职位列表
    private List<Map<String, Object>> resultList; // 组装listview所需数据
    // the rows the last load fetched, and whether it started again from page 1; put into
    // resultList on the main thread
    private List<Map<String, Object>> loaded;
    private boolean reload;

    // No-argument constructor, which the framework needs to recreate the fragment.
    public PersonalApplyListFragment() {
    }

    // 初始化布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout_ attributes are not resolved against
        // container.
        View view = inflater.inflate(R.layout.person_apply_list, null);

        dialog = new MyLoadDialog(getActivity());

        // 申请列表的刷新控件
        pulljobListView = (PullToRefreshView) view
                .findViewById(R.id.person_apply_list_pullto_refreshview);

        pulljobListView.setOnHeaderRefreshListener(this);
        pulljobListView.setOnFooterRefreshListener(this);

        listView = (ListView) view.findViewById(R.id.personApplyListView);

        resultList = new ArrayList<Map<String, Object>>();

        // resultList must exist before the task starts, because onPostExecute clears and fills
        // it. onPostExecute runs on the main thread only after onCreateView returns, so adapter is
        // set by then. The arguments are orderType 1, page 1 and firstTimes true.
        LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();

        // 首次加载数据
        loadNewsAsyncTask.execute(1, 1, true);

        adapter = new PersonApplyListViewAdapter(getActivity(),
                resultList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        return view;
    }

    /**
     * 页脚刷新数据
     */
    private class LoadNewsFooterAsyncTask extends
            AsyncTask<Object, Integer, Integer> {

        /**
         * No dialog; the footer of pulljobListView shows progress until onFooterRefreshComplete.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Object... params) {

            // Arguments come from onFooterRefresh: 1, current_page and false.
            return getSpeCateNews((Integer) params[0],
                    (Integer) params[1], (Boolean) params[2]);

        }

        @Override
        protected void onPostExecute(Integer status) {
            if (getActivity() == null) {
                return;
            }
            // The list is updated after the switch on every status, and with reload false the new
            // page is appended.
            switch (status) {
                case SUCCESS:
                    break;
                case NONEWS:
                    Toast.makeText(getActivity(), "暂无数据",
                            Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(getActivity(), "没有更多数据啦",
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
            // Runs after the adapter has been told, so the height is worked out from the updated
            // rows.
            SetListViewHeight setListViewHeight = new SetListViewHeight();
            setListViewHeight.setListViewHeightBasedOnChildren(listView);
            // Stops the footer indicator on every status once the fragment is attached.
            pulljobListView.onFooterRefreshComplete();
        }
    }

    /**
     * 页头刷新数据
     */
    private class LoadNewsHeaderAsyncTask extends
            AsyncTask<Object, Integer, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Called with page 1 and true from onHeaderRefresh, so the cursor restarts at 1.
            return getSpeCateNews((Integer) params[0],
                    (Integer) params[1], (Boolean) params[2]);
        }

        @Override
        protected void onPostExecute(Integer status) {
            if (getActivity() == null) {
                return;
            }
            switch (status) {
                case SUCCESS:
                    break;
                case NONEWS:
                    Toast.makeText(getActivity(), "暂无数据",
                            Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(getActivity(), "没有更多数据啦",
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // reload is true here, so even a failed refresh empties the list before the rows that
            // did load are added.
            if (reload) {
                resultList.clear();
            }
            resultList.addAll(loaded);
            adapter.notifyDataSetChanged();
            SetListViewHeight setListViewHeight = new SetListViewHeight();
            setListViewHeight.setListViewHeightBasedOnChildren(listView);
            // The header label shows the time the refresh finished, for example 最后一次更新:14:05:09.
            pulljobListView
                    .onHeaderRefreshComplete("最后一次更新:" + new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
        }
    }

    // 上拉加载
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Uses current_page, which the previous non-empty reply already raised; after the first
        // page that is 2.
        LoadNewsFooterAsyncTask loadNewsAsyncTask = new LoadNewsFooterAsyncTask();

        loadNewsAsyncTask.execute(1, current_page, false);

    }

    // 下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        LoadNewsHeaderAsyncTask loadNewsAsyncTask = new LoadNewsHeaderAsyncTask();

        loadNewsAsyncTask.execute(1, 1, true);
    }

    // First-load task started from onCreateView; it is the only one that shows the dialog.
    private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Integer doInBackground(Object... params) {

            return getSpeCateNews((Integer) params[0],
                    (Integer) params[1], (Boolean) params[2]);
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Cancelled before the attach check, so the dialog closes even after the fragment has
            // detached.
            dialog.cancel();
            if (getActivity() == null) {
                return;
            }
            switch (status) {
                case SUCCESS:
                    break;
                case NONEWS:
                    Toast.makeText(getActivity(), "暂无数据",
                            Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(getActivity(), "没有更多数据啦",
                            Toast.LENGTH_LONG).show();
                    break;
            }
            if (reload) {
                resultList.clear();
            }
            resultList.addAll(loaded);
            adapter.notifyDataSetChanged();
            SetListViewHeight setListViewHeight = new SetListViewHeight();
            setListViewHeight.setListViewHeightBasedOnChildren(listView);
        }
    }

    // 获取申请记录，并添加到adapter列表中去
    private int getSpeCateNews(int orderType, int startnid, Boolean firstTimes) {
        // Fetches the apply records for resultList. A first-time call resets current_page, and the
        // list is emptied when the rows are put in. Any non-empty body that parses gives SUCCESS,
        // even when result is empty. Only an empty body gives NONEWS on a first load and NOMORENEWS
        // otherwise, and any exception gives LOADERROR.
        int status;
        // A fresh list for each call; reload records firstTimes for the onPostExecute that
        // follows.
        loaded = new ArrayList<Map<String, Object>>();
        reload = firstTimes;

        // 如果是从头开始啦，要把current_page置为1，之前的数据在onPostExecute中删除
        if (firstTimes) {
            // Only the cursor is reset; startnid is used as passed, and each caller that passes
            // true here passes page 1.
            current_page = 1;
        }

        StringBuffer queryJobNewsUrl = new StringBuffer();
        queryJobNewsUrl.append(Constants.QUERYURL).append("yh/search/owner/job/apply.json");

        SyncHttp httpRequest = new SyncHttp();

        // Example: after the first two pages have loaded, the next footer pull sends
        // page=3&rows=10.
        StringBuffer queryJobNewsParams = new StringBuffer().append("page=" + startnid + "&rows=" + NEWSCOUNT);

        String queryjob = "";

        try {
            queryjob = httpRequest.httpGet(queryJobNewsUrl.toString(),
                    queryJobNewsParams.toString());
            if (DataUtil.isNotNullOrEmpty(queryjob)) {
                // Raised before the body is parsed, so any non-empty reply advances the cursor,
                // including one with an empty result or one that throws below.
                current_page += 1;
                JSONObject queryJobNewsjson = new JSONObject(queryjob);
                // A missing result key, or a value that is not a JSONArray, throws and ends in
                // LOADERROR.
                JSONArray jsonArray = (JSONArray) queryJobNewsjson
                        .get("result");
                if (DataUtil.isNotNullOrEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // getString throws if any key is missing, so one incomplete record fails
                        // the page; records built before it stay in loaded, and every
                        // onPostExecute adds loaded.
                        map.put("jobName", jsonObj.getString("jobName"));
                        map.put("id", jsonObj.getString("id"));
                        map.put("jobId", jsonObj.getString("jobId"));
                        map.put("applyDate", jsonObj.getString("applyDate"));
                        map.put("companyName", jsonObj.getString("companyName"));
                        map.put("isRemind", jsonObj.getString("isRemind"));
                        map.put("remark", jsonObj.getString("remark"));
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
}
