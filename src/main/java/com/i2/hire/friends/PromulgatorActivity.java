package com.i2.hire.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.MyLoadDialog;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

//对应一个用户发布的所有说说
@SuppressLint("NewApi")
public class PromulgatorActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * This shares its value with MainActivity, so a log filter on it matches both screens.
	 */
	public static final String TAG = "MainActivity";

	String createUserId;
	private Button returnBtn;
	
	private XListView listView;
	private MyListAdapter mAdapter;
	private MyLoadDialog dialog;
	
	List<Map<String, Object>> newslist;
	private List<Map<String, Object>>disList;
	private final int NEWSCOUNT = 10;// 新闻条数
	private final int SUCCESS = 0;// 返回成功
	private final int NONEWS = 1;// 没有新闻
	private final int NOMORENEWS = 2;// 没有更多新闻
	private final int LOADERROR = 3;// 加载失败
	private int current_page = 1;
	private int orderType=0;
	// the rows the last load fetched, and whether it started again from page 1; put into
	// newslist on the main thread
	private List<Map<String, Object>> loaded;
	private boolean reload;
	String url;
	public void onCreate(Bundle savedInstanceState) {
		//允许主线程执行网络请求 
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() 
        .permitAll().build(); 
        // MyListAdapter sends the rows' likes, comments and deletions on the UI thread.
        StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		intent.getExtras();
		// createUserId is null if the extra is absent, and string concatenation then sends
		// "createUser=null".
		createUserId=intent.getStringExtra("userId");
		// url must be set before the load below, which reads it.
		url=Constants.QUERYURL + "ty/query/friends/square.json" ;
		setContentView(R.layout.activity_personal_announcement);
		loadView();
		newslist = new ArrayList<Map<String, Object>>();

		// This loads in the background; the queued message and onPostExecute are handled after
		// onCreate returns, when mAdapter is set.
		new LoadNewsAsyncTask().execute(orderType, 1, true);
		mAdapter = new MyListAdapter(this, newslist);

		listView.setAdapter(mAdapter);
		listView.setXListViewListener(this);

	}

	void loadView() {
		dialog = new MyLoadDialog(this);
		returnBtn = (Button) findViewById(R.id.friend_list_return_one);
		returnBtn.setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.ss_listview_one);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_list_return_one:
			finish();
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_left);
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");	
	}

	/**
	 * This runs on the main thread after the sending method returns. It adds the page's rows to
	 * the list, emptied first when the load started again from page 1, and ends the footer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
			switch (msg.what) {
			case 1:
				if (reload) {
					newslist.clear();
				}
				newslist.addAll(result);
				mAdapter.notifyDataSetChanged();
				listView.stopLoadMore();
			}

		}
	};

	@Override
	public void onRefresh() {
		new LoadNewsHeaderAsyncTask().execute(orderType, 1, true);
	}

	@Override
	public void onLoadMore() {
		new LoadNewsFooterAsyncTask().execute(orderType, current_page, false);
	}

	/**
	 * 获取该用户发布的动态列表
	 * 
	 * @param cateId
	 *            排序类型（未使用）
	 * @param startnid
	 *            请求的页码
	 * @param isRefresh
	 *            是否是刷新
	 * @return 加载结果状态码
	 */
	private int getSpeCateNews(int cateId, int startnid, Boolean isRefresh) {
		loaded = new ArrayList<Map<String, Object>>();
		reload = isRefresh;

		// A refresh empties the list only when page 1 arrives, in the handler, so an empty or
		// failed page 1 keeps the rows shown, and the page reached with them.
		if (isRefresh) {
			startnid = 1;
		}

		SyncHttp syncHttp = new SyncHttp();
		String urltmp = "page=" + startnid + "&rows=" + NEWSCOUNT+"&createUser="+createUserId;
		
		
		StringBuffer paramsBuffer = new StringBuffer().append(urltmp);
		String result = null;

		try {

			result = syncHttp.httpGet(url.toString(), paramsBuffer
					.toString());

			if (DataUtil.isNotNullOrEmpty(result)) {
				final JSONObject jsonObj = new JSONObject(result);
				if ("true".equals(jsonObj.getString("successed"))) {
					JSONArray array = (JSONArray) jsonObj.get("result");
					if (array.length() > 0) {
						// A missing field throws, giving LOADERROR for the whole page. No row of
						// it is shown, and no handler message is sent.
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userName", obj.getString("userName"));
							map.put("msgContent", obj.getString("msgContent"));
							map.put("diffMinute", obj.getString("diffMinute"));
							map.put("msgId", obj.getString("msgId"));
							map.put("createUser", obj.getString("createUser"));
							map.put("userNameLikes", obj.getString("userNameLikes"));
							
							
							map.put("imageUrl", obj.getString("imageUrl"));
							map.put("userImageUrl", obj.getString("userImageUrl"));
							// 评论
							JSONArray dissArray = (JSONArray) obj.get("discusses");
							disList=new ArrayList<Map<String, Object>>();
							if (DataUtil.isNotNullOrEmpty(dissArray)) {
								for (int j = 0; j < dissArray.length(); j++) {
									JSONObject disObj = dissArray.getJSONObject(j);
									Map<String, Object> disMap = new HashMap<String, Object>();
									disMap.put("createUser", disObj.getString("createUser"));
									disMap.put("createUserName", disObj.getString("createUserName"));
									disMap.put("discussContent", disObj.getString("discussContent"));
									disMap.put("targetUser", disObj.getString("targetUser"));
									disMap.put("targetUserName", disObj.getString("targetUserName"));
									disList.add(disMap);
								}
								
							}
							
							
							map.put("discussesList", disList);
							// Unlike MainActivity, rows carry no isOwner and comments no
							// msgDiscussId, so HashMap lookups of those keys return null for this
							// screen's data.
							loaded.add(map);
						}
						

						// The handler adds this copy of the page's rows to newslist on the main
						// thread.
						List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

						// 把新闻数据复制到集合中
						if (DataUtil.isNotNullOrEmpty(this.loaded)) {
							for (Map<String, Object> map : this.loaded) {
								resultList.add(map);
							}
						}
						// Only a page whose rows arrive moves the next load-more past it.
						current_page = startnid + 1;// 页数加1
						Message msg = this.handler.obtainMessage();
						msg.what = 1;
						msg.obj = resultList;
						this.handler.sendMessage(msg);
					} else {
						if(isRefresh){
							return NONEWS;
						}else {
							return NOMORENEWS;
						}
					}

				} else {
					// 返回错误信息 为false时
					return LOADERROR;
				}
			} else {
				if(isRefresh){
					return NONEWS;
				}else {
					return NOMORENEWS;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

			return LOADERROR;
		}

		return SUCCESS;
	}
	
	/**
	 * params must be Integer, Integer, Boolean (cateId, page, isRefresh), or the casts throw.
	 */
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
		protected void onPostExecute(Integer result) {
			
			dialog.cancel();
		
			switch (result) {
			// 得到数据后更新UI
			case SUCCESS:
				mAdapter.notifyDataSetChanged();
				break;
			// 没有新闻更新UI
			case NONEWS:

				Toast.makeText(PromulgatorActivity.this, "暂无数据", Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:

				Toast.makeText(PromulgatorActivity.this, "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			case LOADERROR:

				Toast.makeText(PromulgatorActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				break;
			}

		}
	}

	private class LoadNewsHeaderAsyncTask extends
			AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0],
					(Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {
			// 得到数据后更新UI
			case SUCCESS:
				mAdapter.notifyDataSetChanged();
				break;
			// 没有新闻更新UI
			case NONEWS:

				Toast.makeText(PromulgatorActivity.this, "暂无数据", Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:

				Toast.makeText(PromulgatorActivity.this, "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			case LOADERROR:

				Toast.makeText(PromulgatorActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				break;
			}
			onLoad();

		}
	}

	private class LoadNewsFooterAsyncTask extends
			AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0],
					(Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {
			case SUCCESS:
				break;
			// 没有新闻更新UI
			case NONEWS:

				Toast.makeText(PromulgatorActivity.this, "暂无数据", Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:

				Toast.makeText(PromulgatorActivity.this, "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			case LOADERROR:

				Toast.makeText(PromulgatorActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				break;
			}
			listView.stopLoadMore();
		}
	}
}
