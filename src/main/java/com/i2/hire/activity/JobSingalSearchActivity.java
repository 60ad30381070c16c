/*
 * Shows a pick list for one job-search filter, chosen by the "searchType" extra: "r1" publish
 * date, "r2" full/part time, "r3" wage range, "r4" top-level job category, "r4-1" sub-category.
 * initData fills paramsList before the adapter is built over it. The entries are fixed values or
 * come from a blocking GET whose JSON "result" array gives ID/NAME pairs. A tap sends the chosen
 * JobSearchParams to JobSearchActivity. Under "r4", any entry but the first instead reopens this
 * activity as "r4-1" with the tapped id as parentId. Each path finishes this screen.
 */
package com.i2.hire.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.i2.hire.adapter.JobSingalListViewAdapter;
import com.i2.hire.bean.JobSearchParams;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个查询的多选单选界面
 * 选择发布日期， 选择兼职全职， 选择薪酬范围， 选择职位类别
 */
@SuppressLint("NewApi")
public class JobSingalSearchActivity extends Activity implements View.OnClickListener{
	
	private TextView title;//标题
	private Button returnBtn;
	private ListView listView;//单选项列表
	private JobSingalListViewAdapter adapter;//单选项适配器
	private List<JobSearchParams> paramsList;//list
	
	/**
	 * Picks the initData branch and the click rule; a value matching no branch leaves the list
	 * empty.
	 */
	private String searchType = "";
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //允许在主线程中进行网络请求
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Lifting all thread-policy checks lets initData's blocking HTTP calls run on the main
        // thread during onCreate.
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_publish_time_search);
        searchType = getIntent().getStringExtra("searchType");
        // The list must exist before initData appends to it, and title (found next) must be looked
        // up before initData because every branch sets its text.
        paramsList = new ArrayList<JobSearchParams>();
        
        //加载控件
        title = (TextView) findViewById(R.id.job_publish_time_search_title);
        returnBtn = (Button) findViewById(R.id.job_publish_time_search_return);
        //单选按钮List界面初始化
		initData(searchType);
		// Built after initData returns, so the adapter starts with the loaded entries; the
		// requests are synchronous, so nothing is added later.
		adapter = new JobSingalListViewAdapter(this, paramsList);
		listView = (ListView) findViewById(R.id.job_publish_time_search_listview);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		//添加监听
		returnBtn.setOnClickListener(this);
		//单选列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 under "r4" is the "不限" entry that initData puts first. Tapping
				// position 2, for example, reopens this screen with the id of the second server
				// category as parentId.
				if("r4".equals(searchType)){
					//如果list点击的是第一个条目 "不限"
					if(arg2 == 0){
						//进入搜索页面
						Intent intent = new Intent(JobSingalSearchActivity.this,JobSearchActivity.class);
						// The "any category" pick goes back with searchType "r4-1", the same key a
						// sub-category pick carries from the else branch below.
						intent.putExtra("searchType", "r4-1");
						intent.putExtra("bean", paramsList.get(arg2));
						startActivity(intent);
						JobSingalSearchActivity.this.finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
					}else {
						//进入二级职位类别选择
						Intent intent = new Intent(JobSingalSearchActivity.this,JobSingalSearchActivity.class);
						intent.putExtra("searchType", "r4-1");
						// Only the parent id is passed; the new "r4-1" instance reads it in
						// initData as the parentId query value.
						intent.putExtra("parentId", paramsList.get(arg2).getId());
						startActivity(intent);
						JobSingalSearchActivity.this.finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
					}
				}else{
					// Covers "r1", "r2", "r3" and "r4-1": the tapped entry goes back under the
					// current searchType.
					Intent intent = new Intent(JobSingalSearchActivity.this,JobSearchActivity.class);
					intent.putExtra("searchType", searchType);
					intent.putExtra("bean", paramsList.get(arg2));
					startActivity(intent);
					JobSingalSearchActivity.this.finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				}

			}
		});
    }   
    
    /**
     * Each branch sets the title and appends entries in display order. For server-backed branches,
     * an empty reply leaves the list empty. Any exception (network, missing "result", missing ID
     * or NAME) is printed and stops the loop, keeping the entries already added.
     */
    void initData(String searchType){
    	if ("r1".equals(searchType)) {//日期
			// An empty id means no date limit; the other ids match the labels' day spans, e.g. "7"
			// for within a week.
			JobSearchParams bo = new JobSearchParams("", "全部");
			JobSearchParams bo1 = new JobSearchParams("3", "三天内");
			JobSearchParams bo2 = new JobSearchParams("7", "一周内");
			JobSearchParams bo3 = new JobSearchParams("30", "一个月内");
			paramsList.add(bo);
			paramsList.add(bo1);
			paramsList.add(bo2);
			paramsList.add(bo3);
			title.setText("选择发布日期");
		}else if ("r2".equals(searchType)) {//兼职全职
			title.setText("选择兼职全职");
    		String url = Constants.QUERYURL + "yh/search/job/property.json";
			SyncHttp syncHttp = new SyncHttp();
			try {
				String retStr=syncHttp.httpGet(url.toString(), null);
				if(DataUtil.isNotNullOrEmpty(retStr)){
					JSONObject result =new JSONObject(retStr);
					JSONArray array = (JSONArray) result.get("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						JobSearchParams bo = new JobSearchParams(object.getString("ID"),object.getString("NAME"));
						paramsList.add(bo);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if ("r3".equals(searchType)) {//薪酬
			title.setText("选择薪酬范围");
    		String url = Constants.QUERYURL + "yh/search/job/wages.json";
			SyncHttp syncHttp = new SyncHttp();
			try {
				String retStr=syncHttp.httpGet(url.toString(), null);
				if(DataUtil.isNotNullOrEmpty(retStr)){
					JSONObject result =new JSONObject(retStr);
					JSONArray array = (JSONArray) result.get("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						JobSearchParams bo = new JobSearchParams(object.getString("ID"),object.getString("NAME"));
						paramsList.add(bo);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if ("r4".equals(searchType)) {//职位(一级菜单)
			title.setText("选择职位类别");
			String url = Constants.QUERYURL + "yh/search/parent/job/type.json";
			SyncHttp syncHttp = new SyncHttp();
			try {
				String retStr=syncHttp.httpGet(url.toString(), null);
				if(DataUtil.isNotNullOrEmpty(retStr)){
					JSONObject result =new JSONObject(retStr);
					JSONArray array = (JSONArray) result.get("result");
					
					// Added only after a non-empty reply is parsed, so a failed request shows no
					// "不限" entry either. It must stay at position 0 because the click handler
					// treats position 0 as this entry.
					JobSearchParams firstbo = new JobSearchParams("", "不限");
					paramsList.add(firstbo);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						JobSearchParams bo = new JobSearchParams(object.getString("ID"),object.getString("NAME"));
						paramsList.add(bo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if ("r4-1".equals(searchType)) {//职位(二级菜单)
			title.setText("选择职位类别");
			String url = Constants.QUERYURL + "yh/search/child/job/type.json";
			SyncHttp syncHttp = new SyncHttp();
			String param = "parentId="+getIntent().getStringExtra("parentId");
			try {
				String retStr=syncHttp.httpGet(url.toString(),param);
				if(DataUtil.isNotNullOrEmpty(retStr)){
					JSONObject result =new JSONObject(retStr);
					JSONArray array = (JSONArray) result.get("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						JobSearchParams bo = new JobSearchParams(object.getString("ID"),object.getString("NAME"));
						paramsList.add(bo);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
	@Override
	public void onClick(View v) {
		// Only the return button is registered. It opens JobSearchActivity with no extras, so no
		// filter is sent back, and closes this screen.
		switch (v.getId()) {
		case R.id.job_publish_time_search_return://返回
			Intent intent = new Intent(JobSingalSearchActivity.this,JobSearchActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		default:
			break;
		}
		
	}
    
   
}
