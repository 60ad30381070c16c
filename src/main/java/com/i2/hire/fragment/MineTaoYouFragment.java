/*
 * Shows a paged feed of posts, each carrying its list of replies, in an XListView that supports
 * pull-to-refresh and pull-to-load-more. Loads call getSpeCateNews off the main thread through
 * three AsyncTasks: the first load with a progress dialog, onRefresh restarting at page 1, and
 * onLoadMore asking for current_page. getSpeCateNews leaves its rows in loaded and its reset flag
 * in reload for the task's onPostExecute to merge into newslist, which backs mAdapter. Tapping a
 * post passes its whole row map, wrapped in a SerializableMap, to the detail screen.
 */
package com.i2.hire.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.i2.hire.activity.TyDetailActivity;
import com.i2.hire.friends.MyListAdapter;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.MyLoadDialog;
import com.i2.hire.util.SerializableMap;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
public class MineTaoYouFragment extends Fragment implements XListView.IXListViewListener {
    private MyLoadDialog dialog;
    // Scratch field for the reply list of the row being parsed. Each row gets a new list, or null,
    // and that reference is stored in the row's map.
    private List<Map<String, Object>> disList;
    private XListView listView;
    private MyListAdapter mAdapter;
    // Backs mAdapter and is changed only in the tasks' onPostExecute, on the main thread.
    List<Map<String, Object>> newslist;
    // Rows requested per page, sent as rows.
    private final int NEWSCOUNT = 10;
    private final int SUCCESS = 0;
    private final int NONEWS = 1;
    private final int NOMORENEWS = 2;
    private final int LOADERROR = 3;
    // Next page to request. Each reset load sets it to 1 and each response flagged successed adds
    // one, so it holds 2 once page 1 has loaded.
    private int current_page = 1;
    // Passed as the first task argument of every load; no code in this class changes it from 0.
    private int orderType = 0;
    // the rows the last load fetched, and whether it started again from page 1; put into newslist
    // on the main thread
    private List<Map<String, Object>> loaded;
    private boolean reload;

    // Each task passes [orderType, page, reset flag] to getSpeCateNews. Only SUCCESS refreshes the
    // adapter; NONEWS, NOMORENEWS and LOADERROR each show a toast.
    private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {
        public void onPreExecute() {
            // Runs inside execute() on the calling thread, so loadView must have created the
            // dialog before execute is called.
            MineTaoYouFragment.this.dialog.show();
        }

        public Integer doInBackground(Object... params) {
            return MineTaoYouFragment.this.getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
        }

        public void onPostExecute(Integer result) {
            // Closed before the activity check, so the dialog is dismissed even when the fragment
            // has been detached.
            MineTaoYouFragment.this.dialog.cancel();
            if (MineTaoYouFragment.this.getActivity() == null) {
                return;
            }
            switch (result) {
                case SUCCESS:
                    // A reset clears the old rows only on SUCCESS. For example, a refresh that
                    // finds no rows returns NONEWS, so the old rows stay on screen and only the
                    // toast appears.
                    if (MineTaoYouFragment.this.reload) {
                        MineTaoYouFragment.this.newslist.clear();
                    }
                    MineTaoYouFragment.this.newslist.addAll(MineTaoYouFragment.this.loaded);
                    MineTaoYouFragment.this.mAdapter.notifyDataSetChanged();
                    return;
                case NONEWS:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                    return;
                case NOMORENEWS:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
                    return;
                case LOADERROR:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "加载失败", Toast.LENGTH_LONG).show();
                    return;
                default:
                    return;
            }
        }
    }

    // Runs for onLoadMore; afterwards onLoad stops both list indicators whatever the result.
    private class LoadNewsFooterAsyncTask extends AsyncTask<Object, Integer, Integer> {
        public void onPreExecute() {
        }

        public Integer doInBackground(Object... params) {
            return MineTaoYouFragment.this.getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
        }

        public void onPostExecute(Integer result) {
            if (MineTaoYouFragment.this.getActivity() == null) {
                return;
            }
            switch (result) {
                case SUCCESS:
                    if (MineTaoYouFragment.this.reload) {
                        MineTaoYouFragment.this.newslist.clear();
                    }
                    MineTaoYouFragment.this.newslist.addAll(MineTaoYouFragment.this.loaded);
                    MineTaoYouFragment.this.mAdapter.notifyDataSetChanged();
                    break;
                case NONEWS:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
                    break;
                case LOADERROR:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "加载失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // Reached for every result while the fragment is attached, so the load-more footer
            // stops after an error as well.
            MineTaoYouFragment.this.onLoad();
        }
    }

    // Runs for onRefresh and reloads page 1 with the reset flag set.
    private class LoadNewsHeaderAsyncTask extends AsyncTask<Object, Integer, Integer> {
        public void onPreExecute() {
        }

        public Integer doInBackground(Object... params) {
            return MineTaoYouFragment.this.getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
        }

        public void onPostExecute(Integer result) {
            if (MineTaoYouFragment.this.getActivity() == null) {
                return;
            }
            switch (result) {
                case SUCCESS:
                    if (MineTaoYouFragment.this.reload) {
                        MineTaoYouFragment.this.newslist.clear();
                    }
                    MineTaoYouFragment.this.newslist.addAll(MineTaoYouFragment.this.loaded);
                    MineTaoYouFragment.this.mAdapter.notifyDataSetChanged();
                    break;
                case NONEWS:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
                    break;
                case LOADERROR:
                    Toast.makeText(MineTaoYouFragment.this.getActivity(), "加载失败", Toast.LENGTH_LONG).show();
                    break;
            }
            MineTaoYouFragment.this.onLoad();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set for the list's own calls (likes, deletes, replies), made on this thread. With only
        // penaltyLog, disk and network access on this thread is logged rather than stopping the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        // Detects leaked SQLite objects for the whole process; with penaltyDeath, the process ends
        // after such a leak is logged.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        View mineFriendView = inflater.inflate(R.layout.mine_main_friend, null, false);
        // Must run before execute below, because it creates the dialog that onPreExecute shows and
        // the listView that the adapter is set on.
        loadView(mineFriendView);
        this.newslist = new ArrayList<Map<String, Object>>();
        // The adapter is assigned below before onPostExecute can run, since that runs on this
        // thread after onCreateView returns.
        new LoadNewsAsyncTask().execute(this.orderType, 1, true);
        this.mAdapter = new MyListAdapter(getActivity(), this.newslist);
        this.listView.setAdapter(this.mAdapter);
        // Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment.
        this.listView.setXListViewListener(this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle mbundle = new Bundle();
                Intent itent = new Intent(MineTaoYouFragment.this.getActivity(), TyDetailActivity.class);
                // The list has a header row, so item positions are offset by one.
                Map<String, Object> map = MineTaoYouFragment.this.newslist.get(position - 1);
                // The row map is wrapped because putSerializable takes a Serializable value; the
                // row's discussesList goes along with it.
                SerializableMap tmpmap = new SerializableMap();
                tmpmap.setMap(map);
                mbundle.putSerializable("dataMap", tmpmap);
                itent.putExtras(mbundle);
                MineTaoYouFragment.this.startActivity(itent);
                MineTaoYouFragment.this.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            }
        });
        return mineFriendView;
    }

    void loadView(View messageView) {
        this.dialog = new MyLoadDialog(getActivity());
        this.listView = (XListView) messageView.findViewById(R.id.mine_ss_listview);
        // Enables both gestures, so XListView can call back into onRefresh and onLoadMore.
        this.listView.setPullLoadEnable(true);
        this.listView.setPullRefreshEnable(true);
    }

    // One method serves both the refresh and the load-more task, so it stops both indicators and
    // then sets the refresh label to a fixed text.
    private void onLoad() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.listView.setRefreshTime("刚刚");
    }

    // Returns SUCCESS, NONEWS, NOMORENEWS or LOADERROR.
    private int getSpeCateNews(int speType, int startnid, Boolean firstTimes) {
        // A reset (firstTimes true) forces page 1, and the list is cleared when the rows are put in.
        // Otherwise results are appended after the existing rows.
        int result = SUCCESS;
        // Replaced on every call; the calling task reads it in onPostExecute after this method
        // returns.
        this.loaded = new ArrayList<Map<String, Object>>();
        this.reload = firstTimes;
        if (firstTimes) {
            this.current_page = 1;
            startnid = 1;
        }
        StringBuilder url = new StringBuilder(Constants.QUERYURL).append("ty/query/owner/friends/square.json");
        SyncHttp syncHttp = new SyncHttp();
        // Only the page and the row count are sent, for example page=1&rows=10 for a reset load.
        StringBuffer params = new StringBuffer().append("page=" + startnid + "&rows=" + NEWSCOUNT);
        try {
            String newsStr = syncHttp.httpGet(url.toString(), params.toString());
            if (DataUtil.isNotNullOrEmpty(newsStr)) {
                JSONObject resultObj = new JSONObject(newsStr);
                // getString returns the flag as text, so a JSON boolean true and the string "true"
                // both pass. Any other value gives LOADERROR.
                if ("true".equals(resultObj.getString("successed"))) {
                    // Only a response the server marks successed moves current_page forward.
                    this.current_page++;
                    // If result is missing, get throws, and if it is not a JSONArray, the cast
                    // fails; both end as LOADERROR.
                    JSONArray array = (JSONArray) resultObj.get("result");
                    if (DataUtil.isNotNullOrEmpty(array)) {
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject item = array.getJSONObject(k);
                            Map<String, Object> map = new HashMap<>();
                            map.put("userName", item.getString("userName"));
                            map.put("msgContent", item.getString("msgContent"));
                            map.put("diffMinute", item.getString("diffMinute"));
                            map.put("msgId", item.getString("msgId"));
                            map.put("createUser", item.getString("createUser"));
                            map.put("userNameLikes", item.getString("userNameLikes"));
                            map.put("imageUrl", item.getString("imageUrl"));
                            map.put("userImageUrl", item.getString("userImageUrl"));
                            map.put("isOwner", item.getString("isOwner"));
                            // Every row needs a discusses entry: get throws on a missing key and
                            // the cast fails on a non-array value, and both end as LOADERROR.
                            JSONArray dissArray = (JSONArray) item.get("discusses");
                            // Reset for each row, so a row without replies stores null instead of
                            // the previous row's list; code reading discussesList must allow for
                            // null.
                            this.disList = null;
                            if (DataUtil.isNotNullOrEmpty(dissArray)) {
                                this.disList = new ArrayList<Map<String, Object>>();
                                for (int m = 0; m < dissArray.length(); m++) {
                                    JSONObject disObj = dissArray.getJSONObject(m);
                                    Map<String, Object> disMap = new HashMap<>();
                                    disMap.put("createUser", disObj.getString("createUser"));
                                    disMap.put("createUserName", disObj.getString("createUserName"));
                                    disMap.put("discussContent", disObj.getString("discussContent"));
                                    disMap.put("targetUser", disObj.getString("targetUser"));
                                    disMap.put("targetUserName", disObj.getString("targetUserName"));
                                    disMap.put("msgDiscussId", disObj.getString("msgDiscussId"));
                                    this.disList.add(disMap);
                                }
                            }
                            map.put("discussesList", this.disList);
                            this.loaded.add(map);
                        }
                    } else if (firstTimes) {
                        result = NONEWS;
                    } else {
                        result = NOMORENEWS;
                    }
                } else {
                    result = LOADERROR;
                }
            } else if (firstTimes) {
                result = NONEWS;
            } else {
                result = NOMORENEWS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rows parsed before the exception stay in loaded, but onPostExecute never merges them
            // because the result is not SUCCESS.
            return LOADERROR;
        }
        return result;
    }

    public void onRefresh() {
        // Starts again at page 1 with the reset flag set, so a SUCCESS replaces the whole list.
        new LoadNewsHeaderAsyncTask().execute(this.orderType, 1, true);
    }

    public void onLoadMore() {
        // current_page was advanced by the previous successful response, so this asks for the
        // following page.
        new LoadNewsFooterAsyncTask().execute(this.orderType, this.current_page, false);
    }
}
