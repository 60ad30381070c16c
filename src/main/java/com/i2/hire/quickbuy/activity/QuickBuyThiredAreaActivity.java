/*
 * Lists the child areas of the area whose id arrives in the Intent, with a fixed suffix appended
 * to each name, and moves to QuickBuyFourAreaActivity when a row is tapped. onCreate collects the
 * parent id and the two higher-level names from the Intent. initData loads the rows with a
 * blocking HTTP GET, and initView builds the adapter over them. The tap handler carries both
 * received names forward together with the tapped row's id and suffixed name.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickBuyThiredAreaActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Holds the most recently created instance so other code can reach it statically.
	 */
	public static QuickBuyThiredAreaActivity instance = null;
	/** UI定义 */
	private TextView title;// 标题
	private Button returnBtn;// 返回按钮
	private Button optBtn;// 操作按钮
	private ListView listView;
	private MineEditListViewAdapter adapter;
	/** 数据定义 */
	// 判断操作类型
	private String type = "";
	private String value = "";
	// 父Id
	private String parentId = "";
	// 数据源
	private List<Map<String, Object>> dataList;
	private List<Map<String, Object>> childDataList;
	// 高一级名称
	private String fparentName = "";
	private String sparentName = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Permitting everything on the thread policy lets initData's synchronous HTTP request run
		// on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_edit_list);
		instance = this;
		type = getIntent().getStringExtra("type");
		value = getIntent().getStringExtra("value");
		parentId = getIntent().getStringExtra("parentId");
		fparentName = getIntent().getStringExtra("fparentName");
		sparentName = getIntent().getStringExtra("sparentName");

		// The lists must be allocated before initData fills dataList, and loading happens before
		// initView so the adapter starts with the rows already present.
		dataList = new ArrayList<Map<String, Object>>();
		childDataList = new ArrayList<Map<String, Object>>();
		initData(parentId);
		initView();
	}

	void initView() {
		title = (TextView) findViewById(R.id.mine_info_head_title);
		title.setText("楼层");
		returnBtn = (Button) findViewById(R.id.mine_info_head_return);
		returnBtn.setOnClickListener(this);
		optBtn = (Button) findViewById(R.id.mine_info_head_opt_btn);
		listView = (ListView) findViewById(R.id.mine_info_edit_listview);
		adapter = new MineEditListViewAdapter(this, dataList, type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				Intent i = new Intent(QuickBuyThiredAreaActivity.this,
						QuickBuyFourAreaActivity.class);
				i.putExtra("fparentName", fparentName);
				i.putExtra("sparentName", sparentName);
				// The id is sent as a String via concatenation, and tparentName receives the name
				// that already carries the suffix added in initData.
				i.putExtra("parentId", "" + dataList.get(position).get("id"));
				i.putExtra("tparentName", "" + dataList.get(position).get("name"));
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_left);
			}
		});
	}

	void initData(String parenId) {
		StringBuilder url = new StringBuilder();
		url.append(Constants.QUERYURL).append("ts/search/child/send/area.json");
		String param = "id=" + parenId;
		SyncHttp syncHttp = new SyncHttp();
		try {
			// If the request fails, returns nothing or cannot be parsed, the exception is printed
			// and the list simply stays empty.
			String retStr = syncHttp.httpGet(url.toString(), param);
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject jsonObject = new JSONObject(retStr);
				JSONArray dataResult = jsonObject.getJSONArray("result");
				for (int i = 0; i < dataResult.length(); i++) {
					JSONObject obj = (JSONObject) dataResult.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", obj.getString("ID"));
					// The suffix is added here, so both the displayed text and the forwarded
					// tparentName include it.
					map.put("name", obj.getString("NAME")+"层");
					dataList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_info_head_return:
			finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_from_right);
			break;
		default:
			break;
		}
	}
}
