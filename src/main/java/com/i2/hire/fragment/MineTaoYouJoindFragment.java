/*
 * Shows a paged list of posts, each with its likes, images and replies, fetched from the server's
 * friends square discuss endpoint, with pull-to-refresh and pull-to-load-more. Three AsyncTask
 * subclasses all call getSpeCateNews on a background thread. It leaves the parsed rows in the
 * loaded field and the reload flag, and each task's onPostExecute then moves them into newslist,
 * which the adapter shows. current_page is the cursor they share: a first load or a refresh
 * restarts at page 1, and load-more asks for whatever current_page holds. Tapping a row opens a
 * detail screen with that row's map.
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
public class MineTaoYouJoindFragment extends Fragment implements XListView.IXListViewListener{

    private XListView listView;
    private MyListAdapter mAdapter;
    // Shown only by the first-load task; the refresh and load-more tasks rely on the XListView's
    // own header and footer indicators instead.
    private MyLoadDialog dialog;

    private final int NEWSCOUNT = 10; //每次加载10条
    // Status codes returned by getSpeCateNews and switched on in each task's onPostExecute.
    private final int SUCCESS = 0;
    private final int NONEWS = 1;
    private final int NOMORENEWS = 2;
    private final int LOADERROR = 3;
    // Next page to request. A first-time load resets it to 1, and a response the server marks
    // successed raises it by one.
    private int current_page = 1;

    // Backing list of mAdapter, package-private; it is created in onCreateView and changed only on
    // the main thread, in the tasks' onPostExecute.
    List<Map<String, Object>> newslist;
    // Reassigned for every post, so each post map keeps its own reply list even though this field
    // is shared.
    private List<Map<String, Object>> disList;

    private int orderType = 0;
    // the rows the last load fetched, and whether it started again from page 1; put into newslist
    // on the main thread
    private List<Map<String, Object>> loaded;
    private boolean reload;

    // No-argument constructor, which the framework needs to recreate the fragment.
    public MineTaoYouJoindFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // StrictMode
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        // Replaces the thread policy with one that only logs, so the list's own requests (likes,
        // deletes, replies), made on the main thread, are logged rather than stopping the app. A
        // leaked SQLite object kills the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());

        // Inflated with no parent, so the root's layout_ attributes are not resolved against
        // container.
        View view = inflater.inflate(R.layout.mine_main_friend, null, false);

        //初始化控件等
        loadView(view);

        // onPostExecute clears and fills newslist, and runs on this thread after onCreateView
        // returns, so the adapter below is in place by then.
        newslist = new ArrayList<>();
        //查询数据，刷新到listview中
        new LoadNewsAsyncTask().execute(orderType, 1, true);
        mAdapter = new MyListAdapter(getActivity(), newslist);

        listView.setAdapter(mAdapter);
        // Pulling the header calls onRefresh and pulling the footer calls onLoadMore on this
        // fragment.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(),TyDetailActivity.class);
                // 列表带有头部视图，位置需减一
                Map<String,Object> data = newslist.get(position - 1);
                // Wraps the row's map so the Bundle can carry it as a Serializable under the key
                // dataMap.
                SerializableMap tmpmap = new SerializableMap();
                tmpmap.setMap(data);
                bundle.putSerializable("dataMap",tmpmap);
                intent.putExtras(bundle);
                // The transition set right after this call applies to this launch.
                startActivity(intent);
                //设置动画
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_from_left);
            }
        });

        return view;
    }

    // Called from onCreateView before the adapter exists; it needs getActivity(), so the fragment
    // must already be attached.
    void loadView(View view){

        //初始化对话框，但不显示
        dialog = new MyLoadDialog(getActivity());
        listView = (XListView) view.findViewById(R.id.mine_ss_listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }
    /**
     * 停止刷新
     */
    private void onLoad() {
        // Called at the end of the refresh and load-more tasks on every status, so the header or
        // footer spinner stops even after a failure; the first-load task does not call it.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    //获取数据，并添加到adapter列表中去
    private int getSpeCateNews(int orderType,int startnid,Boolean firstTimes){
        // Fetches page startnid, whose posts are appended to newslist. A first-time call forces
        // page 1, and the list is emptied when the posts are put in. If the body is empty or the
        // result check fails, the status is NONEWS on a first load and NOMORENEWS otherwise. A
        // successed value other than "true" gives LOADERROR, as does any exception.
        int status;
        // A fresh list for each call; the calling task's onPostExecute reads this field and reload
        // once the fetch has ended.
        loaded = new ArrayList<Map<String, Object>>();
        reload = firstTimes;

        //如果是从头开始啦，要把current_page置为1，之前的数据在onPostExecute中删除
        if(firstTimes){
            current_page = 1;
            // startnid is forced to 1 too, so the page sent matches the reset cursor whatever the
            // caller passed.
            startnid = 1;
        }

        StringBuffer queryJobNewsUrl = new StringBuffer();
        queryJobNewsUrl.append(Constants.QUERYURL).append("ty/query/friends/square/discuss.json");

        SyncHttp httpRequest = new SyncHttp();


        StringBuffer queryJobNewsParams = new StringBuffer();
        // Example: a load-more right after a successful first load sends page=2&rows=10.
        queryJobNewsParams.append("page=").append(startnid).append("&rows=").append(NEWSCOUNT);


        String queryjob = "";

        try {
             queryjob = httpRequest.httpGet(queryJobNewsUrl.toString(), queryJobNewsParams.toString());
            if(DataUtil.isNotNullOrEmpty(queryjob)){
                JSONObject queryJobNewsjson = new JSONObject(queryjob);
                String successed = queryJobNewsjson.getString("successed");
                // current_page moves only inside this branch, so a page the server rejects is
                // asked for again by the next load-more.
                if("true".equals(successed)) {
                    // Raised before the result is read, so an empty page still moves the cursor:
                    // after page 3 comes back empty, current_page is 4.
                    current_page += 1;
                    // A missing result key, or a value that is not a JSONArray, throws and ends in
                    // LOADERROR through the catch.
                    JSONArray jsonArray = (JSONArray) queryJobNewsjson.get("result");
                    if (DataUtil.isNotNullOrEmpty(jsonArray)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            // getString throws if any of these keys is missing, so one incomplete
                            // post fails the page with LOADERROR; posts built before it remain in
                            // loaded.
                            map.put("userName",jsonObj.getString("userName"));
                            map.put("msgContent", jsonObj.getString("msgContent"));
                            map.put("diffMinute", jsonObj.getString("diffMinute"));
                            map.put("msgId", jsonObj.getString("msgId"));
                            map.put("createUser", jsonObj.getString("createUser"));
                            map.put("userNameLikes", jsonObj.getString("userNameLikes"));
                            map.put("imageUrl", jsonObj.getString("imageUrl"));
                            map.put("userImageUrl", jsonObj.getString("userImageUrl"));
                            map.put("isOwner", jsonObj.getString("isOwner"));

                            //说说评论
                            JSONArray discussesArray = (JSONArray) jsonObj.get("discusses");
                            disList = new ArrayList<Map<String, Object>>();
                            if (DataUtil.isNotNullOrEmpty(discussesArray)) {
                                for (int j = 0; j < discussesArray.length(); j++) {
                                    JSONObject disObj = discussesArray.getJSONObject(j);
                                    Map<String , Object> disMap = new HashMap<String, Object>();
                                    disMap.put("createUser",disObj.getString("createUser"));
                                    disMap.put("createUserName",disObj.getString("createUserName"));
                                    disMap.put("discussContent",disObj.getString("discussContent"));
                                    disMap.put("targetUser",disObj.getString("targetUser"));
                                    disMap.put("targetUserName",disObj.getString("targetUserName"));
                                    disMap.put("msgDiscussId",disObj.getString("msgDiscussId"));
                                    disList.add(disMap);
                                }
                            }
                            // Each post carries its replies under discussesList, a list of maps
                            // with the six keys read above.
                            map.put("discussesList",disList);
                            loaded.add(map);
                        }
                        status = SUCCESS;
                    }else{
                        if(firstTimes){
                            status = NONEWS;
                        }else{
                            status = NOMORENEWS;
                        }
                    }
                }else{
                    status = LOADERROR;
                }
            }else{
                if(firstTimes){
                    status = NONEWS;
                }else{
                    status = NOMORENEWS;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = LOADERROR;

        }
        return status;
    }

    // First-load task: unlike the other two, it moves loaded into newslist on every status, so a
    // failed first load still clears the list.
    private class LoadNewsAsyncTask extends AsyncTask<Object,Integer,Integer>{


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch starts; the dialog was built in loadView.
            dialog.show();
        }

        @Override
        protected Integer doInBackground(Object... params) {

            // Arguments are orderType, page and firstTimes, in that order, as Integer, Integer and
            // Boolean. Any other type throws ClassCastException. newslist is changed, and the
            // adapter told, in onPostExecute.
            return getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Cancelled before the attach check, so the dialog closes even when the fragment has
            // detached.
            dialog.cancel();
            // getActivity() is null once the fragment has detached; toasts need a Context, so the
            // method stops here and the list stays as it was.
            if (getActivity() == null) {
                return;
            }
            switch (status){
                case SUCCESS:
                    break;
                case NONEWS:
                    Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(getActivity(),"没有更多数据啦",Toast.LENGTH_LONG).show();
                    break;
                case LOADERROR:
                    Toast.makeText(getActivity(),"加载失败",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            if (reload) {
                newslist.clear();
            }
            // Runs after any toast; with reload false the fetched page is appended after the rows
            // already shown.
            newslist.addAll(loaded);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 页脚刷新数据
     */
    private class LoadNewsFooterAsyncTask extends AsyncTask<Object,Integer,Integer>{

        /**
         * No dialog here; the footer of the XListView shows progress until onLoad stops it.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Object... params) {


            // Arguments come from onLoadMore: orderType, current_page and false.
            return getSpeCateNews((Integer) params[0], (Integer) params[1], (Boolean) params[2]);

        }

        @Override
        protected void onPostExecute(Integer status) {
            if (getActivity() == null) {
                return;
            }
            // Unlike the first-load task, the list changes only on SUCCESS, so NOMORENEWS or
            // LOADERROR leaves the shown rows in place.
            switch (status){
                case SUCCESS:
                    if (reload) {
                        newslist.clear();
                    }
                    newslist.addAll(loaded);
                    mAdapter.notifyDataSetChanged();
                break;
                case NONEWS:
                    Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(getActivity(),"没有更多数据啦",Toast.LENGTH_LONG).show();
                    break;
                case LOADERROR:
                    Toast.makeText(getActivity(),"加载失败",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            onLoad();
        }
    }

    /**
     * 页头刷新数据
     */
    private class LoadNewsHeaderAsyncTask extends AsyncTask<Object,Integer,Integer>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Called from onRefresh with page 1 and true, so getSpeCateNews resets current_page
            // and reload is true.
            return getSpeCateNews((Integer) params[0],
                    (Integer) params[1],
                    (Boolean) params[2]);
        }

        @Override
        protected void onPostExecute(Integer status ) {
            if (getActivity() == null) {
                return;
            }
            // The old rows are cleared only in the SUCCESS case, so a failed refresh keeps them on
            // screen.
            switch (status){
                case SUCCESS:
                    if (reload) {
                        newslist.clear();
                    }
                    newslist.addAll(loaded);
                    mAdapter.notifyDataSetChanged();
                    break;
                case NONEWS:
                    Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG).show();
                    break;
                case NOMORENEWS:
                    Toast.makeText(getActivity(),"没有更多数据啦",Toast.LENGTH_LONG).show();
                    break;
                case LOADERROR:
                    Toast.makeText(getActivity(),"加载失败",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            onLoad();
        }
    }

    // Restarts from page 1; the shown rows are replaced only when the new first page comes back
    // with items.
    @Override
    public void onRefresh() {
        //刷新数据
        new LoadNewsHeaderAsyncTask().execute(orderType, 1, true);
    }

    // Asks for current_page, which the last successful fetch already advanced, for example 2 right
    // after the first page loads.
    @Override
    public void onLoadMore() {

        //加载下一页
        new LoadNewsFooterAsyncTask().execute(orderType, current_page, false);
    }
}
