/*
 * Lets the user pick one value from a list chosen by the "type" extra, then stores or saves that
 * choice. onCreate reads the "type" and "value" extras, initData fills dataList either with fixed
 * entries or from a blocking HTTP GET whose JSON it parses, and initView sets the header title and
 * binds the list through MineEditListViewAdapter. A tap either opens
 * PersonalResumeSecondCondtionActivity for a second-level choice, sends the choice to the server
 * through addStarts, or writes it into static fields of PersonalResumeEditActivity and clears its
 * flag; then this screen finishes. Every list entry is a map with "id" and "name" keys, and both
 * the adapter and the click handler read them.
 */
package com.i2.hire.personal.activity;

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
import android.widget.Toast;

import com.i2.hire.adapter.MineEditListViewAdapter;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalResumeEditDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Rows shown by the adapter, each a map with "id" and "name"; initData fills it before the
	 * adapter is built.
	 */
	private List<Map<String,Object>> dataList;
	private ListView listView;
	private Button returnBtn;
	private Button optBtn;
	private TextView title;
	/**
	 * Type code from the intent that selects the data source, the title, the click action and the
	 * saved field.
	 */
	private String type ="";
	private MineEditListViewAdapter adapter;
	/**
	 * Forwarded to the second-level screen for types 8 and 9, and decides where the back button
	 * goes.
	 */
	private String value ="";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Lifts the StrictMode thread checks so the synchronous HTTP calls in initData and
		// addStarts can run on the UI thread without being rejected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_edit_list);
		// May be null if the extra is absent; every comparison puts the literal first, so a null
		// type matches no branch and nothing throws.
		type = getIntent().getStringExtra("type");
		dataList = new ArrayList<Map<String,Object>>();
		value = getIntent().getStringExtra("value");
		// initData runs before initView, so the adapter is created over an already filled list and
		// needs no change notification.
		initData();
		initView();
	}
	
	void initView() {
		title = (TextView) findViewById(R.id.mine_info_head_title);
		// Types with no branch here, such as "9", keep whatever title the layout defines.
		if("7".equals(type)){
			title.setText("选择期望职位");
		}else if("8".equals(type)){
			title.setText("选择区域");
		}else if("21".equals(type)){
			title.setText("星座");
		}else if("31".equals(type)){
			title.setText("收入");
		}else if("32".equals(type)){
			title.setText("婚姻状况");
		}else if("1".equals(type)||"1-1".equals(type)){
			title.setText("选择性别");
		}else if("4".equals(type)){
			title.setText("选择学历");
		}else if("5".equals(type)){
			title.setText("选择工作经验");
		}else if("6".equals(type)){
			title.setText("选择期望薪资");
		}
		returnBtn = (Button) findViewById(R.id.mine_info_head_return);
		returnBtn.setOnClickListener(this);
		optBtn = (Button) findViewById(R.id.mine_info_head_opt_btn);
		listView = (ListView) findViewById(R.id.mine_info_edit_listview);
		// The adapter also receives the type, so its rows can vary by type.
		adapter = new MineEditListViewAdapter(this, dataList, type);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if("7".equals(type)){
					Intent intent = new Intent(PersonalResumeEditDetailActivity.this,PersonalResumeSecondCondtionActivity.class);
					intent.putExtra("type", "7-1");
					// Appending "" turns the stored Object into a String; a missing key would
					// yield the text "null".
					intent.putExtra("parentId",dataList.get(position).get("id")+"");
					intent.putExtra("parentName",dataList.get(position).get("name")+"");
					startActivity(intent);
				}else if("8".equals(type)){
					Intent intent = new Intent(PersonalResumeEditDetailActivity.this,PersonalResumeSecondCondtionActivity.class);
					intent.putExtra("type", "8-1");
					intent.putExtra("value", value);
					intent.putExtra("parentId",dataList.get(position).get("id")+"");
					intent.putExtra("parentName",dataList.get(position).get("name")+"");
					startActivity(intent);
				}else if("9".equals(type)){
					Intent intent = new Intent(PersonalResumeEditDetailActivity.this,PersonalResumeSecondCondtionActivity.class);
					intent.putExtra("type", "9-1");
					intent.putExtra("value", value);
					intent.putExtra("parentId",dataList.get(position).get("id")+"");
					intent.putExtra("parentName",dataList.get(position).get("name")+"");
					startActivity(intent);
				}else if("21".equals(type)){
					// addStarts blocks until the server replies, and finish() below runs whether
					// or not the save succeeded.
					addStarts(dataList.get(position).get("name")+"","21");
				}else if("1-1".equals(type)){
					addStarts(dataList.get(position).get("name")+"","1-1");
				}else if("31".equals(type)){
					// Income sends the row's id, while the other server-saved types send its name.
					addStarts(dataList.get(position).get("id")+"","31");
				}else if("32".equals(type)){
					addStarts(dataList.get(position).get("name")+"","32");
				}else if("1".equals(type)){
					// Results go back through static fields of PersonalResumeEditActivity; setting
					// flag to false is part of that hand-off.
					PersonalResumeEditActivity.sexValue = dataList.get(position).get("name")+"";
					PersonalResumeEditActivity.flag = false;
				}else if("4".equals(type)){
					PersonalResumeEditActivity.educationValue = dataList.get(position).get("name")+"";
					PersonalResumeEditActivity.educationValueId = dataList.get(position).get("id")+"";
					PersonalResumeEditActivity.flag = false;
				}else if("5".equals(type)){
					PersonalResumeEditActivity.workYearValue = dataList.get(position).get("name")+"";
					PersonalResumeEditActivity.workYearValueId = dataList.get(position).get("id")+"";
					PersonalResumeEditActivity.flag = false;
				}else if("6".equals(type)){
					PersonalResumeEditActivity.dreamSalaryValue = dataList.get(position).get("name")+"";
					PersonalResumeEditActivity.dreamSalaryValueId = dataList.get(position).get("id")+"";
					PersonalResumeEditActivity.flag = false;
				}
				// Reached by every branch, so any tap closes this screen.
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
	}
	
	void initData(){
		
		String url = "";
		// Picks the list endpoint by type; types 8 and 9 load the same area list and differ only
		// in the second-level type they pass on.
		if("4".equals(type)){
			url = Constants.QUERYURL+"yh/search/resume/grade.json";
		}else if("5".equals(type)){
			url = Constants.QUERYURL+"yh/search/resume/work/year.json";
		}else if("6".equals(type)){
			url = Constants.QUERYURL+"yh/search/resume/wages.json";
		}else if("7".equals(type)){
			url = Constants.QUERYURL+"yh/search/parent/job/type.json";
		}else if("8".equals(type)){
			url = Constants.QUERYURL+"yh/search/parent/work/area.json";
		}else if("9".equals(type)){
			url = Constants.QUERYURL+"yh/search/parent/work/area.json";
		}else if("31".equals(type)){
			url = Constants.QUERYURL+"yzw/query/income.json";
		}else if("1".equals(type)||"1-1".equals(type)){
			// Fixed choices need no server, so these branches fill the list and return before the
			// HTTP request; their id is an empty string because only the name is used.
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "男");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "女");
			dataList.add(map);
			return;
		}else if("32".equals(type)){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "未婚");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "已婚");
			dataList.add(map);
			return;
		}else if("21".equals(type)){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "白羊座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "金牛座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "双子座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "巨蟹座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "狮子座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "处女座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "天秤座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "天蝎座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "射手座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "摩羯座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "水瓶座");
			dataList.add(map);
			map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "双鱼座");
			dataList.add(map);
		}
		
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url.toString(),"");
			// An empty or null reply leaves the list unchanged and shows an empty list.
			if(DataUtil.isNotNullOrEmpty(retStr)){
				JSONObject result = new JSONObject(retStr);
				// The reply must be an object whose "result" array holds objects keyed "ID" and
				// "NAME"; e.g. {"result":[{"ID":"3","NAME":"x"}]} becomes one row with id "3" and
				// name "x".
				JSONArray dataResult=result.getJSONArray("result");
				for (int i = 0; i < dataResult.length(); i++) {
					JSONObject obj=(JSONObject) dataResult.get(i);
					Map<String,Object> map = new HashMap<String,Object>();
					// Uppercase server keys are copied to the lowercase keys the adapter and the
					// click handler read; an element lacking either key throws and ends the loop,
					// keeping the rows already added.
					map.put("id", obj.getString("ID"));
					map.put("name", obj.getString("NAME"));
					dataList.add(map);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mine_info_head_return:
				// A non-empty value reopens PeopleBaseInfoActivity before closing; otherwise the
				// screen just closes with the reverse slide animation.
				if (DataUtil.isNotNullOrEmpty(value)) {
					Intent intent = new Intent(this, PeopleBaseInfoActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
				}
				else {
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Both parameters shadow the fields of the same names; the type picks the single query
	 * parameter, e.g. type "32" with name X sends "maritalStatus=X".
	 */
	void addStarts(String value,String type){
		String params = "";
		String url = Constants.QUERYURL+"yzw/edit/personal/data.json";
		if("21".equals(type)){
			params = "constellation="+value;
		}else if("1-1".equals(type)){
			params = "sex="+value;
		}else if("31".equals(type)){
			params = "income="+value;
		}else if("32".equals(type)){
			params = "maritalStatus="+value;
		}
		SyncHttp sh = new SyncHttp();
		try {
			// Runs synchronously on the caller's thread, so the tap handler waits for this reply
			// before finishing.
			String result = sh.httpGet(url, params);
			if(DataUtil.isNotNullOrEmpty(result)){
				JSONObject json = new JSONObject(result);
				// Only the exact string "true" under "successed" counts as saved. If the key is
				// missing, the exception is printed and the failure toast is shown.
				if("true".equals(json.getString("successed"))){
					// On success PeopleBaseInfoActivity is started here, while the caller closes
					// this screen afterward.
					Intent intent = new Intent(this, PeopleBaseInfoActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				// The same failure toast covers an empty reply, a rejected save and any exception
				// while parsing.
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}
}
