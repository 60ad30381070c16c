/*
 * Shows the child areas of a parent area as a list and opens the next level when an entry is
 * tapped. onCreate reads the parent id and name from the launching Intent. initData then fetches
 * the children with a blocking HTTP GET into dataList, and initView binds that list to an adapter.
 * Tapping a row starts QuickBuyThiredAreaActivity with the row's id and name, plus this screen's
 * parent name.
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

public class QuickBuySecondAreaActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate to the most recently created instance, so other code can reach this screen
	 * statically.
	 */
	public static QuickBuySecondAreaActivity instance = null;
	/** UI定义 */
	private TextView title;// 标题
	private Button returnBtn;// 返回按钮
	private Button optBtn;// 操作按钮
	private ListView listView;
	private MineEditListViewAdapter adapter;
	/** 数据定义 */
	// 父Id
	private String parentId = "";
	// 数据源
	private List<Map<String, Object>> dataList;
	private List<Map<String, Object>> childDataList;
    private String parentName="";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Permitting everything on the thread policy lets initData's synchronous network request
		// run on the main thread during onCreate.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_edit_list);
		instance = this;
		parentId = getIntent().getStringExtra("parentId");
		parentName=getIntent().getStringExtra("parentName");
		// dataList must exist before initData appends to it. initData runs before initView, so the
		// adapter is built over rows that are already loaded and needs no refresh.
		dataList = new ArrayList<Map<String, Object>>();
		initData(parentId);
		initView();
	}

	void initView() {
		title = (TextView) findViewById(R.id.mine_info_head_title);
		title.setText("楼幢");
		returnBtn = (Button) findViewById(R.id.mine_info_head_return);
		returnBtn.setOnClickListener(this);
		optBtn = (Button) findViewById(R.id.mine_info_head_opt_btn);
		listView = (ListView) findViewById(R.id.mine_info_edit_listview);
		adapter = new MineEditListViewAdapter(this, dataList,"");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				Intent i = new Intent(QuickBuySecondAreaActivity.this, QuickBuyThiredAreaActivity.class);
				// Concatenation turns the map values into Strings; a missing key would be sent as
				// the text "null".
				i.putExtra("parentId",""+ dataList.get(position).get("id"));
				// The name received from the previous screen goes forward as the first-level name,
				// and the tapped row's name as the second-level one.
				i.putExtra("fparentName", parentName);
				i.putExtra("sparentName",""+ dataList.get(position).get("name"));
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
			// On an empty response, a parse error or a network failure, dataList stays empty and
			// the exception is only printed.
			String retStr = syncHttp.httpGet(url.toString(), param);
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject jsonObject = new JSONObject(retStr);
				JSONArray dataResult = jsonObject.getJSONArray("result");
				for (int i = 0; i < dataResult.length(); i++) {
					JSONObject obj = (JSONObject) dataResult.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", obj.getString("ID"));
					map.put("name", obj.getString("NAME"));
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
