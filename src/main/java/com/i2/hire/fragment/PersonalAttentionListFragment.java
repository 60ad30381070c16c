/*
 * Shows a paged list of the user's followed jobs, fetched as JSON from the server. Pulling down
 * reloads from page 1 and pulling up fetches the next page. Each of the three async tasks runs
 * getSpeCateNews in the background, which fills the loaded and reload fields and advances
 * current_page. Its onPostExecute then, on the main thread, clears resultList when reload is set,
 * appends loaded, refreshes the adapter and resizes the list. The first load also shows a loading
 * dialog, and the pull tasks end their refresh animation when done.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.i2.hire.adapter.PersonAttentionListViewAdapter;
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

@SuppressLint({"NewApi" , "ValidFragment"})
public class PersonalAttentionListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	
	// Page size, sent as the rows parameter, so each request asks for up to 10 rows.
	private final int NEWSCOUNT = 10;		//每次读取新闻的条数
	private final int SUCCESS = 0;
	// Result codes returned by getSpeCateNews and switched on by every task's onPostExecute;
	// SUCCESS and LOADERROR show no toast.
	private final int NONEWS = 1;         //无新闻标记
	private final int NOMORENEWS = 2;   //无更多新闻标记
	private final int LOADERROR = 3;    //读取错误
	
	private PersonAttentionListViewAdapter adapter;
	private ListView listView;
	private Button returnBtn;
	private MyLoadDialog dialog;
	PullToRefreshView pulljobListView;
	private List<Map<String, Object>> resultList;
	// the rows the last load fetched, and whether it started again from page 1; put into
	// resultList on the main thread
	private List<Map<String, Object>> loaded;
	private boolean reload;
	// The page the next pull-up requests. A fresh load resets it to 1 and requests page 1, and
	// each non-empty reply adds one. After the first load it is 2, so a pull-up asks for page 2
	// and leaves it at 3.
	private int current_page = 1;
	
	public PersonalAttentionListFragment() {
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_attention_list, null);
		
		//loading
        dialog = new MyLoadDialog(getActivity());
		
		pulljobListView = (PullToRefreshView) view.findViewById(R.id.person_attention_list_pullto_refreshview);
		pulljobListView.setOnHeaderRefreshListener(this);
		pulljobListView.setOnFooterRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.personAttentionListView);
		resultList = new ArrayList<Map<String,Object>>();
		// The dialog must exist first, because execute runs onPreExecute at once on this thread to
		// show it. The adapter is set below before onPostExecute can run, since that is posted to
		// the main thread after this method returns.
		LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();
		loadNewsAsyncTask.execute(1 , 1, true);
		adapter = new PersonAttentionListViewAdapter(getActivity(), resultList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		return view;
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		LoadNewsFooterAsyncTask loadNewsAsyncTask = new LoadNewsFooterAsyncTask();
		// Passes the stored page with false, so the new rows are appended after the current ones.
		loadNewsAsyncTask.execute(1 , current_page, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LoadNewsHeaderAsyncTask loadNewsAsyncTask = new LoadNewsHeaderAsyncTask();
		// true makes the loader ask for page 1 and the result task clear the list before adding
		// the rows.
		loadNewsAsyncTask.execute(1 , 1, true);
	}

	
	/**
	 * 读取关注的职位列表
	 * 
	 * @return 读取结果标记
	 */
	@SuppressWarnings("unchecked")
	private int getSpeCateNews(int orderType, int startnid, Boolean firstTimes) {
		
		// A new list each call, so one load's rows never join another's; its rows reach resultList
		// only in onPostExecute.
		loaded = new ArrayList<Map<String, Object>>();
		reload = firstTimes;
		// A fresh load ignores startnid and resets paging to page 1; the list is emptied when the
		// rows are put in.
		if (firstTimes) {
			current_page = 1;
			startnid = 1;
		}
		
		String url = Constants.QUERYURL + "yh/search/owner/job/attention.json";
        SyncHttp syncHttp = new SyncHttp();
		String paramsStr = "page="+startnid+"&rows="+NEWSCOUNT;
		
		StringBuffer params = new StringBuffer()
			.append(paramsStr);
		
		int retValue = SUCCESS;
		try {
			String retStr = syncHttp.httpGet(url.toString(),params.toString());
			//如果返回的retStr不为空
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				current_page = current_page + 1;
				//将从服务器端解析出来json
				JSONObject json = new JSONObject(retStr);
				// A missing key, or a value that is not an array, throws and ends in LOADERROR.
				JSONArray jsonArray = (JSONArray) json.get("result");
				
				if (DataUtil.isNotNullOrEmpty(jsonArray)) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("jobName",obj.getString("jobName"));
						map.put("id", obj.getString("id"));
						map.put("jobId", obj.getString("jobId"));
						map.put("status", obj.getString("status"));
						map.put("companyName", obj.getString("companyName"));
						map.put("attentionDate", obj.getString("collectionDate"));
						map.put("isRemind", obj.getString("isRemind"));
						loaded.add(map);
					}
				} else {
					// An empty result array gives NONEWS even on a pull-up, yet current_page has
					// already moved on.
					retValue = NONEWS;
				}
			}else {
				// An empty reply gives NONEWS on a fresh load and NOMORENEWS on a pull-up;
				// current_page stays as it was.
				retValue = firstTimes == true ? NONEWS : NOMORENEWS;
			}
		} catch (Exception e) {
			e.printStackTrace();
			retValue = LOADERROR;
		}
		return retValue;
	}
	
	
	
	/**
	 * 读取判断
	 * 
	 */
	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void  onPreExecute() {
			//显示读取条
			dialog.show();
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0], (Integer) params[1],
					(Boolean) params[2]);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			//隐藏读取条
			dialog.cancel();
			// The dialog is cancelled first, so it closes even when the fragment has left its
			// activity and the rest is skipped.
			if (getActivity() == null) {
				return;
			}
			switch (result) {
			case NONEWS:
				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
			default:
				break;
			}
			// Old rows stay visible until this point; a fresh load swaps them for the new ones in
			// one step.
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
     * 上拉刷新
     */
	private class LoadNewsFooterAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void  onPreExecute() {
			
		}
		
		@Override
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
				Toast.makeText(getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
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
			
			pulljobListView.onFooterRefreshComplete();
		}
	}
	
	
	
	
	
	
    /**
     *  下拉刷新
     */
	private class LoadNewsHeaderAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void  onPreExecute() {
			
		}
		
		@Override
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
				Toast.makeText(getActivity(), "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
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
			
			// The header label gets the time of this refresh formatted as HH:mm:ss, for example
			// 14:05:09.
			pulljobListView.onHeaderRefreshComplete("最后一次更新:" + new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
	}

	
	
}
