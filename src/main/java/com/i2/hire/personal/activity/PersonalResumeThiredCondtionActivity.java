/*
 * Shows a list of third-level areas parsed from a JSON string passed in the launching Intent, and
 * acts on the user's pick. onCreate reads the Intent extras into fields, fills dataList through
 * initData, then initView binds the list to the adapter, so the data is loaded before the adapter
 * is created. On a row click, type "8-1" either writes the pick into static fields of
 * PersonalResumeEditActivity (when DataUtil.isNullOrEmpty(value) holds) or sends it to the server
 * through add, while type "9-1" writes the joined area into OrderActivity.addressValue. In every
 * case the click then closes this screen and the second-level picker.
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
import com.galmetra.youhuohuodong.OrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人 / 简历 / 第三级地区选择
 */
public class PersonalResumeThiredCondtionActivity extends Activity implements View.OnClickListener{

	private TextView title;
	private Button returnBtn;
	private Button optBtn;
	private ListView listView;
	
	/**
	 * Each entry has the keys "id" and "name", both strings, one per element of the JSON result
	 * array; the adapter and the click handler read the same list by position.
	 */
	private List<Map<String, Object>> dataList; 
	
	private MineEditListViewAdapter adapter;
	// 类型
	private String type = "";
	// 值
	private String value = "";
	
	/**
	 * JSON text from the "data" extra; initData expects an object whose "result" array holds items
	 * with ID and NAME.
	 */
	private String data = "";
	// 父级名称
	private String parentName = "";
	/**
	 * Second-level area name; it is joined with parentName and the clicked name in add and reload.
	 */
	private String cparentName = "";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Lifts the thread policy so the synchronous request in add can run on the UI thread from
		// the click handler.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_edit_list);
		
		// An absent extra gives null here; the type checks in the click handler compare
		// constant-first, so a null type matches no branch instead of throwing.
		type = getIntent().getStringExtra("type");
		value = getIntent().getStringExtra("value");
		data = getIntent().getStringExtra("data");
		parentName = getIntent().getStringExtra("parentName");
		cparentName = getIntent().getStringExtra("cparentName");
		
		// Created before initData, which appends to it, and before initView hands it to the
		// adapter.
		dataList = new ArrayList<Map<String,Object>>();
		initData();
		
		initView();
	}
	
	void initView() {
		title = (TextView) findViewById(R.id.mine_info_head_title);
		returnBtn = (Button) findViewById(R.id.mine_info_head_return);
		returnBtn.setOnClickListener(this);
		optBtn = (Button) findViewById(R.id.mine_info_head_opt_btn);
		listView = (ListView) findViewById(R.id.mine_info_edit_listview);
		adapter = new MineEditListViewAdapter(PersonalResumeThiredCondtionActivity.this, dataList, type);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				 // For a type other than "8-1" or "9-1" nothing is recorded, but both screens are
				 // still closed below.
				 if ("8-1".equals(type)) {
					// 期望地区状态
						if (DataUtil.isNullOrEmpty(value)) {
							// Appending "" turns the map's Object value into a String.
							PersonalResumeEditActivity.dreamAreaValue = dataList.get(position).get("name") + "";
							PersonalResumeEditActivity.dreamAreaValueId = dataList.get(position).get("id") + "";
							PersonalResumeEditActivity.flag = false;
						} else {
							// 二级城市 上级级城市 --下级城市
							add(parentName, cparentName, dataList.get(position).get("name") + "", value);
						}
				 } else if ("9-1".equals(type)) {
					 // 订单地址   上级级城市 --下级城市--三级城市
					 reload(parentName, cparentName, dataList.get(position).get("name") + "");
				 }
				 
				 
				 // Also closes the second-level picker, so going back skips both levels. Its static
				 // instance is unset when this screen was restored after the process was recreated.
				 if (PersonalResumeSecondCondtionActivity.instance != null) {
					 PersonalResumeSecondCondtionActivity.instance.finish();
				 }
				// 关闭界面
				 PersonalResumeThiredCondtionActivity.this.finish();
				 // Called after finish so the closing transition uses this animation pair.
				 PersonalResumeThiredCondtionActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	void initData() {
		try {
			
			// If the text fails to parse, or an item lacks ID or NAME, the exception is caught
			// below and dataList keeps only the items added before it, possibly none.
			JSONObject json = new JSONObject(data);
			
			JSONArray dataResult = json.getJSONArray("result");
			
			for(int i = 0; i < dataResult.length(); i++) {
				JSONObject obj = (JSONObject) dataResult.get(i);
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				// getString also converts a numeric ID to text, e.g. 12 becomes "12".
				map.put("id", obj.getString("ID"));
				map.put("name", obj.getString("NAME"));
				dataList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.mine_info_head_return:
			// 关闭界面
			finish();
			// Backward animation pair, the reverse of the one used after a row is picked.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		}
	}
	
	/**
	 * 选择成功
	 */
	void add(String pName, String cName, String sonName, String type) {
		
		// Builds a GET to the personal-data edit endpoint from the three names joined by hyphens,
		// e.g. A, B and C with type "home" give homeTown=A-B-C; the type parameter here receives
		// the value field from the click handler, not the type field.
		try {
		
		
			// 修改url地址
			String params = "";
			String url = Constants.QUERYURL + "yzw/edit/personal/data.json";
			// 家乡
			if("home".equals(type)) {
				// For a type other than "home" or "nowArea", params stays empty and the request is
				// still sent.
				params="homeTown="+pName+"-"+cName+"-"+sonName;
			} else if ("nowArea".equals(type)) {
				// 现居住地
				params="presentLand="+pName+"-"+cName+"-"+sonName;
			}
	
			SyncHttp http = new SyncHttp();
			
			// Runs synchronously on the calling thread, which here is the UI thread.
			String result = http.httpGet(url, params);
			
			if (DataUtil.isNotNullOrEmpty(result)) {
				
				JSONObject json = new JSONObject(result);
				
				// getString also turns a boolean true into "true". A missing key throws, and the
				// failure toast is shown.
				String status = json.getString("successed");
				
				if ("true".equals(status)) {
					// On success opens PeopleBaseInfoActivity; the click handler then finishes
					// this screen and the second-level picker.
					Intent intent = new Intent(PersonalResumeThiredCondtionActivity.this,PeopleBaseInfoActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(PersonalResumeThiredCondtionActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PersonalResumeThiredCondtionActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A request or parse failure that throws ends in the same toast as a false status.
			Toast.makeText(PersonalResumeThiredCondtionActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Concatenates the three names with no separator, e.g. A, B and C give "ABC", and stores the
	 * result in a static field of OrderActivity; nothing is sent to the server.
	 */
	void reload (String pName, String cName, String sonName) {
		// 刷新地址显示值 上级级城市 --下级城市--三级城市
		OrderActivity.addressValue = pName +cName + sonName;
	}
}
