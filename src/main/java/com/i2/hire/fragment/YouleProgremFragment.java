/*
 * Builds its view in code: a ListView over an empty-text label. It fills a list of maps from the
 * server with one blocking GET and binds it to a two-line SimpleAdapter. Subclasses change only
 * listPath(), since the request, parsing and layout are shared. Data loads once per onCreateView
 * and is not refreshed afterwards.
 */
package com.i2.hire.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悠乐：我的活动。列表的地址由listPath给出，"我的优惠券"(YouleTicketFragment)以同样方式列出。
 */
@SuppressLint("NewApi")
public class YouleProgremFragment extends Fragment {

	private ListView listView;
	private TextView emptyText;
	private List<Map<String, Object>> dataList;

	public YouleProgremFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initData 在主线程同步请求
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		FrameLayout layout = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		emptyText = new TextView(getActivity());
		emptyText.setText("暂无数据");
		emptyText.setTextColor(0xff999999);
		emptyText.setGravity(Gravity.CENTER);
		// The label sits under the list in a FrameLayout. setEmptyView shows it only while the
		// adapter has no rows, which includes a failed request.
		layout.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(emptyText);

		dataList = new ArrayList<Map<String, Object>>();
		// initData fills dataList before setAdapter, so the adapter has every row at its first
		// layout.
		initData();
		listView.setAdapter(new SimpleAdapter(getActivity(), dataList, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		return layout;
	}

	/** 当前用户参加的活动 */
	String listPath() {
		return "yl/search/user/program.json";
	}

	/**
	 * 获取当前用户的列表
	 */
	void initData() {
		String url = Constants.QUERYURL + listPath();
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, "");
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				// Expects an object with a "result" array. Each entry needs name, date and state;
				// a missing one throws and ends the loop, keeping only the rows added before it.
				JSONArray result = new JSONObject(retStr).getJSONArray("result");
				for (int i = 0; i < result.length(); i++) {
					JSONObject obj = result.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", obj.getString("name"));
					// The second line joins date and state with four spaces.
					map.put("info", obj.getString("date") + "    " + obj.getString("state"));
					dataList.add(map);
				}
			}
		} catch (Exception e) {
			// Network and JSON failures are only logged. The list keeps whatever was added, and
			// the empty label covers the zero-row case.
			e.printStackTrace();
		}
	}
}
