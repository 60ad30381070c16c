/*
 * Final level of the delivery-area picker. It takes the three earlier level names and the parent
 * id from the intent, then blocks on an HTTP GET for that parent's rooms. Each room name is shown
 * with a "室" suffix. Tapping a row writes the joined four-level address into
 * OrderActivity.addressValue and finishes this and the earlier picker screens.
 */
package com.i2.hire.quickbuy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class QuickBuyFourAreaActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate so other code can reach this screen; the click handler finishes it through
	 * this.
	 */
	public static QuickBuyFourAreaActivity instance = null;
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
	
	
	/**
	 * These four come from the previous screen's intent extras; a missing extra is null and would
	 * appear as "null" in the joined address.
	 */
	private String fparentName = "";
	private String sparentName = "";
	private String tparentName = "";
	private String parentId = "" ;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  // Permits the blocking network call in initData on the main thread.
		  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
	      StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_edit_list);
		instance = this;
		fparentName = getIntent().getStringExtra("fparentName");
		sparentName = getIntent().getStringExtra("sparentName");
		tparentName = getIntent().getStringExtra("tparentName");
		parentId = getIntent().getStringExtra("parentId");
		dataList = new ArrayList<Map<String, Object>>();
		childDataList = new ArrayList<Map<String, Object>>();
		// 加载数据
		initData(parentId);
		// Runs after initData, so the list shows the fetched rooms without a later refresh.
		initView();
	}

	/**
	 * 加载布局
	 */
	void initView() {
		
		//标题栏
		title = (TextView) findViewById(R.id.mine_info_head_title);
		title.setText("室号");
		//返回按钮
		returnBtn = (Button) findViewById(R.id.mine_info_head_return);
		returnBtn.setOnClickListener(this);
		//选项按钮
		optBtn = (Button) findViewById(R.id.mine_info_head_opt_btn);
		//列表
		listView = (ListView) findViewById(R.id.mine_info_edit_listview);
		adapter = new MineEditListViewAdapter(QuickBuyFourAreaActivity.this, dataList,"");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Writes the full address, then closes all four picker screens. An earlier screen
				// whose static instance is null (the process was recreated on this screen) has not
				// been created again yet; it is skipped.
				reload(fparentName, sparentName ,tparentName, "" +dataList.get(position).get("name"));
				if (QuickBuyFirstAreaActivity.instance != null) {
					QuickBuyFirstAreaActivity.instance.finish();
				}
				if (QuickBuySecondAreaActivity.instance != null) {
					QuickBuySecondAreaActivity.instance.finish();
				}
				if (QuickBuyThiredAreaActivity.instance != null) {
					QuickBuyThiredAreaActivity.instance.finish();
				}
				QuickBuyFourAreaActivity.this.finish();
			}
		});
	}
	
	

	/**
	 * 加载数据
	 */
	void initData(String parenId) {
		String url = Constants.QUERYURL + "ts/search/child/send/area.json";
		// This endpoint takes the parent as "id", unlike the "parentId" parameter used in
		// searchSecondArea.
		String param = "id="+parenId;
        SyncHttp syncHttp = new SyncHttp();
        try {
			String retStr = syncHttp.httpGet(url.toString(), param);
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject dataJson = new JSONObject(retStr);
				JSONArray dataResult = dataJson.getJSONArray("result");
				for (int i = 0; i < dataResult.length(); i++) {
					JSONObject obj = (JSONObject) dataResult.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", obj.getString("ID"));
					// The suffix becomes part of the stored name, e.g. NAME "101" gives "101室",
					// which is also what reload writes into the address.
					map.put("name", obj.getString("NAME") + "室");
					dataList.add(map);
				}
			}
		} catch (Exception e) {
			// On a network or parse failure, rows added before the error stay; an early failure
			// leaves the room list empty.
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
	
	void reload(String fparentName ,String sparentName,String tparentName,String fsonName){
		// Joined without separators, e.g. "A", "B", "C" and "101室" give "AB C101室" without the
		// space, i.e. "ABC101室".
		OrderActivity.addressValue = fparentName + sparentName + tparentName + fsonName;
	}
}
