/*
 * Shows a paged list of jobs fetched over HTTP, with three dropdown filter menus and a dimming
 * mask above it. onCreate wires the views, builds the label list and starts the first load.
 * Pulling the header reloads page 1, and pulling the footer appends the page in current_page.
 * Every load runs getSpeCateNews on an AsyncTask worker, which fills the shared fields loaded,
 * reload and current_page; the task's onPostExecute then merges loaded into newslist, the list
 * behind the adapter, on the main thread. DropdownButtonsController builds the dropdown item lists
 * and opens and closes the dropdowns together with the mask.
 */
package me.dalmetor.dropdownmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.i2.hire.activity.JobDetailActivity;
import com.i2.hire.activity.LoginActivity;
import com.i2.hire.adapter.JobListViewAdapter;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.bean.JobBo;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.IniteDate;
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
 * Registers itself in onCreate as both the header and the footer listener of the pull-to-refresh
 * view, so a pull on either end starts a load task.
 */
public class MainActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	View mask;
	TextView autoSortText;
	DropdownButton chooseType, chooseLabel, chooseOrder;
	DropdownListView dropdownType, dropdownLabel, dropdownOrder;
	Animation dropdown_in,dropdown_out,dropdown_mask_out;
	PullToRefreshView pulljobListView; 
	ListView listView;
	private LocationClient mLocationClient;
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * The page the next footer load requests. It starts at 1 and becomes 2 after the first load
	 * that gets a response, because that load always requests page 1.
	 */
	private int current_page = 1;
	/**
	 * The source that flushLabels copies into the label dropdown's item lists; it is filled in
	 * onCreate before both flush calls run.
	 */
	private List<TopicLabelObject> labels = new ArrayList<TopicLabelObject>();
	private IniteDate initeData;
	private JobListViewAdapter adapter;
	private Button returnBtn;
	private List<JobBo> boList;
	/**
	 * The rows the adapter shows. It is changed only in the load tasks' onPostExecute, so the
	 * adapter sees each change on the main thread, followed by notifyDataSetChanged.
	 */
	List<Map<String, Object>> newslist;
	// the rows the last load fetched, and whether they replace the rows shown (a load that started
	// again from page 1 and did not fail); put into newslist on the main thread
	private List<Map<String, Object>> loaded;
	private boolean reload;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_list);
		// The location client is taken from the application object and stopped in getSpeCateNews
		// once the server returns a non-empty response.
		mLocationClient = ( (LocationApplication)getApplication()).mLocationClient;
		mask = findViewById(R.id.mask);
		autoSortText = (TextView) findViewById(R.id.job_list_auto_sort);
		chooseType = (DropdownButton) findViewById(R.id.chooseType);
		chooseLabel = (DropdownButton) findViewById(R.id.chooseLabel);
		chooseOrder = (DropdownButton) findViewById(R.id.chooseOrder);
		dropdownType = (DropdownListView) findViewById(R.id.dropdownType);
		dropdownLabel = (DropdownListView) findViewById(R.id.dropdownLabel);
		dropdownOrder = (DropdownListView) findViewById(R.id.dropdownOrder);
		dropdown_in = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
		dropdown_mask_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);
		// Must run before the flush calls below: it adds the first item to each label list, which
		// flushLabels keeps, and it binds dropdownLabel, whose current item updateLabels reads.
		dropdownButtonsController.init();
		TopicLabelObject unlimited = new TopicLabelObject(1, 1, "不限");
		labels.add(unlimited);
		TopicLabelObject sales = new TopicLabelObject(2, 1, "销售");
		labels.add(sales);
		TopicLabelObject shoppingGuide = new TopicLabelObject(3, 1, "导购");
		labels.add(shoppingGuide);
		TopicLabelObject clerk = new TopicLabelObject(4, 1, "营业员");
		labels.add(clerk);
		TopicLabelObject catering = new TopicLabelObject(5, 1, "餐饮");
		labels.add(catering);
		TopicLabelObject security = new TopicLabelObject(6, 1, "保安");
		labels.add(security);
		TopicLabelObject serviceman = new TopicLabelObject(7, 1, "服务员");
		labels.add(serviceman);
		TopicLabelObject driver = new TopicLabelObject(8, 1, "司机");
		labels.add(driver);
		TopicLabelObject technical = new TopicLabelObject(9, 1, "技工");
		labels.add(technical);
		TopicLabelObject administration = new TopicLabelObject(10, 1, "人事/行政");
		labels.add(administration);
		TopicLabelObject cashier = new TopicLabelObject(11, 1, "收银");
		labels.add(cashier);
		// A tap on the dimmed area outside an open dropdown closes it.
		mask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dropdownButtonsController.hide();
			}
		});
		// 默认条件框
		autoSortText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		// Rebuilds both label item lists from labels; only the list now shown by the label
		// dropdown is rebound.
		dropdownButtonsController.flushAllLabels();
		dropdownButtonsController.flushMyLabels();
		
		returnBtn = (Button)findViewById(R.id.job_list_return);
		returnBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Opens the app's main screen and finishes this one, so this screen is not left
				// on the back stack.
				Intent myIntent = new Intent(MainActivity.this,com.melsaro.youtao.MainActivity.class);
				MainActivity.this.startActivity(myIntent);
				MainActivity.this.finish();
				MainActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
				
			}
		});
		//列表部分
		pulljobListView = (PullToRefreshView) findViewById(R.id.job_list_pullto_refreshview);
		pulljobListView.setOnHeaderRefreshListener(this);
		pulljobListView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.jobListView);

		newslist = new ArrayList<Map<String, Object>>();
		LoadNewsAsyncTask loadNewsAsyncTask=new LoadNewsAsyncTask();
		// Started before the adapter is created below. onPostExecute is posted to the main thread,
		// which cannot run it until onCreate returns, so adapter is set by then. The first
		// argument is not read by getSpeCateNews, and true forces page 1.
		loadNewsAsyncTask.execute(2,1,true);
		
		adapter = new JobListViewAdapter(this, newslist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Without a login, a tap opens the login screen with the flag isFromJobList set to
				// 1 instead of the job details.
				if (LoginActivity.isLogined) { 
                    Intent intent = new Intent(MainActivity.this,JobDetailActivity.class);   
    				// position indexes newslist directly because the adapter wraps this same list;
    				// the job id is sent as a string.
    				intent.putExtra("jobId", newslist.get(position).get("jobId") + ""); 
    				startActivity(intent); 
    				MainActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
    			} else {
    				Intent intent = new Intent(MainActivity.this,LoginActivity.class);
    				intent.putExtra("isFromJobList","1");
    				startActivity(intent); 
    				MainActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
    			}
			}  
        });
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if (keyCode == KeyEvent.KEYCODE_BACK   
	              && event.getRepeatCount() == 0) {  
	           finish();
	           this.overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
	    }  
	    // The back key is consumed; other keys get their default handling. Only the first back
	    // press, with repeat count 0, finishes the activity.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/**
	 * Page size sent as the rows parameter of every request.
	 */
	private final int NEWSCOUNT = 10;
	/**
	 * Result codes returned by getSpeCateNews and switched on by each task's onPostExecute to
	 * choose a toast.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	
	@Override  
	public void onFooterRefresh(PullToRefreshView view) {
		// Requests page current_page and appends the result, because firstTimes is false.
		LoadNewsFooterAsyncTask loadNewsAsyncTask=new LoadNewsFooterAsyncTask();
		loadNewsAsyncTask.execute(1,current_page,false);
	}

	@Override  
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from page 1 and replaces the shown rows, because firstTimes is true.
		LoadNewsHeaderAsyncTask loadNewsAsyncTask=new LoadNewsHeaderAsyncTask();
		loadNewsAsyncTask.execute(1,1,true);
	}
	
	/**
	 * Runs on an AsyncTask worker thread. When firstTimes is true, startnid is ignored: the request
	 * starts again at page 1 and the list is cleared when the rows are put into it on the main
	 * thread. current_page moves past the page asked for on every response that is read, even one
	 * whose result array is empty; a load that fails leaves the rows shown and current_page as they
	 * were.
	 */
	private int getSpeCateNews(int cid, int startnid, Boolean firstTimes){
		int errorcode;//0 refresh成功   1列表没有新闻完全不显示筛选结果   2footer没有更多新闻    3 error
		loaded = new ArrayList<Map<String, Object>>();
		reload = firstTimes;
		if(firstTimes){
			// For example, a header pull always requests page 1, whatever current_page holds.
			startnid = 1;
		}
		String url = Constants.QUERYURL + "yh/search/company/job.json";
		SyncHttp syncHttp = new SyncHttp();
		// With startnid 3, this builds page=3&rows=10 followed by the longitude and latitude held
		// in LocationApplication.
		String params = "page=" + startnid + "&rows="+NEWSCOUNT  +"&currentLon=" + LocationApplication.lon + "&currentLat=" + LocationApplication.lat;
		try {
				String retStr = syncHttp.httpGet(url.toString(),params);
				// A null or empty response body is not treated as an error. It gives NONEWS on a
				// first load and NOMORENEWS on a footer load.
				if(DataUtil.isNotNullOrEmpty(retStr)){  
					mLocationClient.stop(); //stop location
					JSONObject jsonRoot  = new JSONObject(retStr); 
					// If the key is missing or is not a JSON array, an exception is thrown and the
					// load ends as LOADERROR.
					JSONArray jobList = (JSONArray)jsonRoot.get("result");
					// An empty array still counts as SUCCESS, adds no rows and moves current_page
					// on.
					if (DataUtil.isNotNullOrEmpty(jobList)) { 	
						for (int i = 0; i < jobList.length(); i++) {
							// A row missing any of the seven keys makes getString throw, so the
							// whole page is discarded rather than shown in part.
							JSONObject job = jobList.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();    
							map.put("benefit", job.getString("benefit"));   
							map.put("distance", job.getString("distance"));     
							map.put("jobId", job.getString("jobId"));     
							map.put("companyName", job.getString("companyName"));   
							map.put("jobName", job.getString("jobName"));   
							map.put("wages", job.getString("wages")); 
							map.put("publishDate", job.getString("publishDate"));  
							loaded.add(map);
						}
					}
					// For example, a footer load of page 3 sets current_page to 4, so the next
					// footer pull asks for page 4.
					current_page = startnid + 1;
					errorcode = SUCCESS;
				}else{
					// When the page comes back empty, current_page stays on the same page, so the
					// next footer pull asks for it again.
					current_page = startnid;
					errorcode = firstTimes? NONEWS : NOMORENEWS;					
				}
			} catch (Exception e) {
				errorcode = LOADERROR;
				// Partial rows are dropped, and reload is set to false so onPostExecute neither
				// clears nor extends the rows already shown.
				loaded.clear();
				reload = false;
				e.printStackTrace();
			}
		return errorcode;
	}
	
	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Integer doInBackground(Object... params) {
			// params must be (Integer, Integer, Boolean) in the order passed to execute; any other
			// type fails the cast on the worker thread.
			return getSpeCateNews((Integer)params[0],(Integer)params[1],(Boolean)params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// SUCCESS shows no toast. The list is refreshed and resized for every
			// result, errors included.
			switch(result){
			case NONEWS:
				Toast.makeText(MainActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(MainActivity.this, "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(MainActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				break;
			}
			// reload was set by getSpeCateNews: true only for a page-1 load that did not throw, so
			// an empty first page clears the list.
			if (reload) {
				newslist.clear();
			}
			newslist.addAll(loaded);
			adapter.notifyDataSetChanged();
			// The list's height is measured again from its children after every data change.
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
		}
	}
	
	private class LoadNewsFooterAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer)params[0],(Integer)params[1],(Boolean)params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch(result){
			case NONEWS:
				Toast.makeText(MainActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(MainActivity.this, "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(MainActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				break;
			}
			if (reload) {
				newslist.clear();
			}
			newslist.addAll(loaded);
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
			// Called for every result, errors included, so the footer's loading state always ends.
			pulljobListView.onFooterRefreshComplete();
		}
	}
	
	private class LoadNewsHeaderAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer)params[0],(Integer)params[1],(Boolean)params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch(result){
			case NONEWS:
				Toast.makeText(MainActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(MainActivity.this, "没有更多数据啦", Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(MainActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				break;
			}
			if (reload) {
				newslist.clear();
			}
			newslist.addAll(loaded);
			adapter.notifyDataSetChanged();
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(listView);
			
			// Ends the header refresh, showing the current time as HH:mm:ss in the header's label.
			pulljobListView.onHeaderRefreshComplete("最后一次更新:"
					+ new SimpleDateFormat("HH:mm:ss")
							.format(new Date()));
		}
	}

	/**
	 * Tracks the one dropdown list that is open, in currentDropdownList, and keeps each list's
	 * visibility, its button's checked state and the mask in step with it.
	 */
	private class DropdownButtonsController implements DropdownListView.Container {
        private DropdownListView currentDropdownList;
		@Override
		public void show(DropdownListView view) {
            // Hide previous DropdownListView.
			if(currentDropdownList!=null){
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);
				currentDropdownList.setVisibility(View.GONE);
				currentDropdownList.button.setChecked(false);
			}
			
			// The mask is shown with no animation, and the new list slides in with its button
			// checked.
			currentDropdownList = view;
			
			mask.clearAnimation();
			mask.setVisibility(View.VISIBLE);

            currentDropdownList.clearAnimation();
            currentDropdownList.startAnimation(dropdown_in);
            currentDropdownList.setVisibility(View.VISIBLE);
            currentDropdownList.button.setChecked(true);
		}

		@Override
		public void hide() {
			if(currentDropdownList!=null){
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);

                currentDropdownList.button.setChecked(false);

				// The mask's out animation ends in the listener set in init, which resets the
				// views only if no list was opened in the meantime.
				mask.clearAnimation();
				mask.startAnimation(dropdown_mask_out);
			}
			currentDropdownList = null;
		}
		@Override
		public void onSelectionChanged(DropdownListView view) {
            Toast.makeText(MainActivity.this.getApplicationContext(), view.button.textView.getText().toString(), Toast.LENGTH_SHORT).show();
		}

		/**
		 * Unchecks all three buttons, hides all three lists and the mask, and drops any running
		 * animation, so no dropdown is open.
		 */
		void reset(){
			chooseType.setChecked(false);
			chooseLabel.setChecked(false);
			chooseOrder.setChecked(false);
			dropdownType.setVisibility(View.GONE);
			dropdownLabel.setVisibility(View.GONE);
			dropdownOrder.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			dropdownType.clearAnimation();
			dropdownLabel.clearAnimation();
			dropdownOrder.clearAnimation();
			mask.clearAnimation();
		}

		void init() {
			reset();
			// The first item selects every district, with id ID_TYPE_ALL (0); each other item uses
			// its id as its suffix string, for example 60 and "60".
			datasetType.add(new DropdownItemObject(TYPE_ALL, ID_TYPE_ALL, "all"));
			datasetType.add(new DropdownItemObject("平江", 60, "60"));
			datasetType.add(new DropdownItemObject("金阊", 61, "61"));
			datasetType.add(new DropdownItemObject("工业园区", 62, "62"));
			datasetType.add(new DropdownItemObject("沧浪", 63, "63"));
			datasetType.add(new DropdownItemObject("高新区", 64, "64"));
			datasetType.add(new DropdownItemObject("吴中", 65, "65"));
			datasetType.add(new DropdownItemObject("吴江", 66, "66"));
			datasetType.add(new DropdownItemObject("太仓", 67, "67"));
			datasetType.add(new DropdownItemObject("常熟", 68, "68"));
			datasetType.add(new DropdownItemObject("张家港", 69, "69"));
			datasetType.add(new DropdownItemObject("昆山", 70, "70"));
			datasetType.add(new DropdownItemObject("苏州周边", 71, "71"));
			dropdownType.bind(datasetType, chooseType, this, ID_TYPE_ALL);

			// The suffix of the all-labels item follows the selected district: it is the current
			// type item's suffix, or "" when no type item is current.
			datasetAll.add(new DropdownItemObject(LABEL_ALL, ID_LABEL_ALL, null) {
				@Override
				public String getSuffix() {
					return dropdownType.current == null ? "" : dropdownType.current.getSuffix();
				}
			});
			datasetMine.add(new DropdownItemObject(LABEL_ALL, ID_LABEL_ALL, null));
			// The label dropdown starts on datasetAll, with ID_LABEL_ALL selected.
			datasetCurrent = datasetAll;
			dropdownLabel.bind(datasetCurrent, chooseLabel, this, ID_LABEL_ALL);

			datasetOrder.add(new DropdownItemObject(ORDER_REPLY_TIME, ID_ORDER_REPLY_TIME, "51"));
			datasetOrder.add(new DropdownItemObject(ORDER_PUBLISH_TIME, ID_ORDER_PUBLISH_TIME, "49"));
			datasetOrder.add(new DropdownItemObject(ORDER_HOT, ID_ORDER_HOT, "53"));
			datasetOrder.add(new DropdownItemObject("2000-3000元", 80, "80"));
			datasetOrder.add(new DropdownItemObject("3000-5000元", 81, "81"));
			datasetOrder.add(new DropdownItemObject("5000-8000元", 82, "82"));
			datasetOrder.add(new DropdownItemObject("8000-12000元", 83, "83"));
			datasetOrder.add(new DropdownItemObject("12000-20000元", 84, "84"));
			datasetOrder.add(new DropdownItemObject("20000-25000元", 85, "85"));
			datasetOrder.add(new DropdownItemObject("20000-25000以上", 86, "86"));
			// The order dropdown starts on the ORDER_REPLY_TIME item (id 51).
			dropdownOrder.bind(datasetOrder, chooseOrder, this, ID_ORDER_REPLY_TIME);
			
			dropdown_mask_out.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The field is null only if hide ran and no show followed before the animation
					// ended. If show ran in between, the reopened list is left as it is.
					if(currentDropdownList == null){
						reset();
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		}

		/**
		 * The label dropdown shows datasetMine only while the selected type item has id ID_TYPE_MY
		 * (1); otherwise it shows datasetAll.
		 */
		private List<DropdownItemObject> getCurrentLabels() {
			return (dropdownType.current != null && dropdownType.current.id == ID_TYPE_MY) ? datasetMine : datasetAll;
		}

		void updateLabels(List<DropdownItemObject> labels) {
			// A list that is not the one for the current type is rebuilt without being rebound; it
			// is shown when it becomes the current list.
			if (labels == getCurrentLabels()) {
				datasetCurrent = labels;
				// Rebinding passes the current label id, so the user's selection is kept if that
				// id still exists in the rebuilt list.
				dropdownLabel.bind(datasetCurrent, chooseLabel, this, dropdownLabel.current.id);
			}
		}

		public void flushCounts() {
			dropdownType.flush();
			dropdownLabel.flush();
		}
		
		void flushAllLabels()
		{
			flushLabels(datasetAll);
		}
		
		void flushMyLabels()
		{
			flushLabels(datasetMine);
		}
		
		private void flushLabels(List<DropdownItemObject> newobjs)
		{
			// remove all but the first item.
			while(newobjs.size() > 1){
				newobjs.remove(newobjs.size()-1);
			}
			
			int n = labels.size();
			for(int i=0;i<n;++i){
				int topicId = labels.get(i).getId();
				String topicName = labels.get(i).getName();
				if(TextUtils.isEmpty(topicName)){
					continue;
				}
				int topicsCount = labels.get(i).getCount();
				// Labels with a count of 0 are left out of datasetAll only; datasetMine keeps
				// them.
				if(topicsCount==0 && newobjs==datasetAll){
					continue;
				}
				DropdownItemObject topicObj = new DropdownItemObject(topicName, topicId, String.valueOf(topicId));
				newobjs.add(topicObj);
			}
			// Rebinds the label dropdown if the list just rebuilt is the one it shows.
			updateLabels(newobjs);
		}

		/**
		 * Item lists owned by the controller: datasetAll and datasetMine are rebuilt in place by
		 * flushLabels, and datasetCurrent points at whichever of them is bound to the label
		 * dropdown.
		 */
		private List<DropdownItemObject> datasetType = new ArrayList<DropdownItemObject>();
		private List<DropdownItemObject> datasetAll = new ArrayList<DropdownItemObject>();
		private List<DropdownItemObject> datasetMine = new ArrayList<DropdownItemObject>();
		private List<DropdownItemObject> datasetCurrent = datasetAll;
		private List<DropdownItemObject> datasetOrder = new ArrayList<DropdownItemObject>();
	}

	/**
	 * Texts and ids of the default items bound in init. Each order id here equals the suffix
	 * string given to its item, for example 51 and "51".
	 */
	private static final String TYPE_ALL = "全苏州";
	private static final int ID_TYPE_ALL = 0;

	private static final String LABEL_ALL = "职位";
	private static final int ID_LABEL_ALL = -1;

	private static final int ID_TYPE_MY = 1;

	private static final String ORDER_HOT = "1000-2000";
	private static final int ID_ORDER_HOT = 53;
	private static final String ORDER_PUBLISH_TIME = "1000以下";
	private static final int ID_ORDER_PUBLISH_TIME = 49;
	private static final String ORDER_REPLY_TIME = "薪资";
	private static final int ID_ORDER_REPLY_TIME = 51;
	
	private DropdownButtonsController dropdownButtonsController = new DropdownButtonsController();
}
