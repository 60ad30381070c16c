/*
 * First level of the delivery-area picker. onCreate relaxes StrictMode and blocks on an HTTP GET
 * for the top-level areas, then parses the "result" array into id/name maps. Tapping a row opens
 * QuickBuySecondAreaActivity with that row's id and name. The static instance lets the last picker
 * screen close this one once the full address is chosen. searchSecondArea fills childDataList from
 * a different endpoint, and reload writes a two-part address into OrderActivity.addressValue.
 */
package com.i2.hire.quickbuy.activity;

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

import com.i2.hire.adapter.MineEditListViewAdapter;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;
import com.galmetra.youhuohuodong.OrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickBuyFirstAreaActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate and read by QuickBuyFourAreaActivity to finish this screen after the final
	 * choice.
	 */
	public static QuickBuyFirstAreaActivity instance = null;
	/** 标题栏 */
	private TextView title;
	/** 返回按钮 */
	private Button returnBtn;
	/** 选项按钮 */
	private Button optBtn;
	/** 列表数据集合 */
	private List<Map<String, Object>> dataList;
	/** 列表数据集合 */
	private List<Map<String, Object>> childDataList;
	/** ListView */
	private ListView listView;
	/** adapter */
	private MineEditListViewAdapter adapter;
	/** 数据的类型 */
	private String type = "";
	/** 数据的参数 */
	private String value = "";
	
	private String parentId = "";
	private String parentName = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  // Allows network calls on the main thread, which the blocking GET in initData needs;
		  // otherwise Android throws NetworkOnMainThreadException.
		  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
	      StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_edit_list);
		instance = this;
		dataList = new ArrayList<Map<String, Object>>();
		childDataList = new ArrayList<Map<String, Object>>();
		// 加载数据
		initData();
		// Runs after initData has filled dataList, so the adapter is built with the rows already
		// present.
		initView();
	}

	/**
	 * 加载布局
	 */
	void initView() {
		
		//标题栏
		title = (TextView) findViewById(R.id.mine_info_head_title);
		title.setText("总区");
		//返回按钮
		returnBtn = (Button) findViewById(R.id.mine_info_head_return);
		returnBtn.setOnClickListener(this);
		//选项按钮
		optBtn = (Button) findViewById(R.id.mine_info_head_opt_btn);
		//列表
		listView = (ListView) findViewById(R.id.mine_info_edit_listview);
		adapter = new MineEditListViewAdapter(QuickBuyFirstAreaActivity.this, dataList, type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(QuickBuyFirstAreaActivity.this,QuickBuySecondAreaActivity.class);
				// Prefixing with "" turns the stored value into a String; a missing key would pass
				// the text "null".
				intent.putExtra("parentId", "" +dataList.get(position).get("id"));
				intent.putExtra("parentName", "" +dataList.get(position).get("name"));
				startActivity(intent);
				// Forward navigation slides in from the right, the mirror of the back animation
				// used in onClick.
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
	}
	
	

	/**
	 * 加载数据
	 */
	void initData() {
		String url = Constants.QUERYURL + "ts/search/parent/send/area.json";
		SyncHttp syncHttp = new SyncHttp();
		try {
			// Blocks until the server answers; the query string is empty because the top level
			// needs no parent.
			String retStr = syncHttp.httpGet(url.toString(), "");
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject dataJson = new JSONObject(retStr);
				// A missing "result" key or a bad row throws into the catch below; rows added
				// before the failure stay, and an early failure leaves the list empty.
				JSONArray dataResult = dataJson.getJSONArray("result");
				for (int i = 0; i < dataResult.length(); i++) {
					JSONObject obj = (JSONObject) dataResult.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// Lowercase "id"/"name" keys here, while searchSecondArea reads uppercase
					// "ID"/"NAME" from its endpoint.
					map.put("id", obj.getString("id"));
					map.put("name", obj.getString("name"));
					dataList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 实现接口
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.mine_info_head_return:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				break;
		}
	}
	/**
	 * Fetches children of parenId and appends them to childDataList without clearing it first, so
	 * repeated calls add up. It returns "" if the GET throws, or the raw response even when JSON
	 * parsing then fails.
	 */
	String searchSecondArea(String parenId) {
		String url = Constants.QUERYURL + "yh/search/child/work/area.json";
		String param = "parentId="+parenId;
        SyncHttp syncHttp = new SyncHttp();
        String retStr = "" ;
        try {
			retStr = syncHttp.httpGet(url.toString(), param);
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject dataJson = new JSONObject(retStr);
				JSONArray dataResult = dataJson.getJSONArray("result");
				for (int i = 0; i < dataResult.length(); i++) {
					JSONObject obj = (JSONObject) dataResult.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", obj.getString("ID"));
					map.put("name", obj.getString("NAME"));
					childDataList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return retStr;
	}
	void reload(String parentName ,String sonName){
		// Joins the names with no separator, e.g. "A" and "B" give "AB", and stores the result in
		// OrderActivity's static field.
		OrderActivity.addressValue = parentName + sonName;
	}
	
}
