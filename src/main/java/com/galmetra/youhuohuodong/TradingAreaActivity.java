/*
 * Lets the user pick a business district and returns its id to the caller. On create, the data is
 * fetched synchronously over HTTP on the main thread: first the list of areas, then one request
 * per area for its shops. The right-hand list is a flat run of area headers, each followed by its
 * shops. `tagList` names the headers for the adapter, and `idList` stays index-aligned with
 * `shopList`. A tap sends `idList` at that position back through `setResult`. The left list holds
 * a single fixed city entry.
 */
package com.galmetra.youhuohuodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.i2.hire.adapter.GroupListAdapter;
import com.i2.hire.adapter.ProvinceSelectAdapter;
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

public class TradingAreaActivity extends Activity {
	/**
	 * The result code passed to `setResult`, not a request code.
	 */
	public final static int RESULT_CODE = 1;
	private Button returnBtn;
	private ListView tradingAreaLeft;
	private ProvinceSelectAdapter adapterLeft;
	private List<Map<String, Object>> cityList;
	private ListView tradingAreaRight;
	private GroupListAdapter adapterRight;
	/**
	 * Parallel to `shopList`: a header row stores the area name, and a shop row stores
	 * "areaId,shopId".
	 */
	private List<String> idList;
	private List<String> shopList;
	private List<String> tagList;
	private List<Map<String, Object>> areaList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.trading_area_view);
		cityList = new ArrayList<Map<String, Object>>();
		idList = new ArrayList<String>();
		shopList = new ArrayList<String>();
		tagList = new ArrayList<String>();
		// Both lists are filled before the adapters below are built on the same list objects, so
		// they show the data at once.
		getCityData();
		getShopsData();

		tradingAreaLeft = (ListView)findViewById(R.id.trading_area_left);
		adapterLeft = new ProvinceSelectAdapter(this, cityList, "Province");
		tradingAreaLeft.setAdapter(adapterLeft);
		tradingAreaLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapterLeft.setCheckposition(position);
				adapterLeft.notifyDataSetInvalidated();
			}
		});

		tradingAreaRight = (ListView)findViewById(R.id.trading_area_right);
		adapterRight = new GroupListAdapter(this, shopList, tagList);
		tradingAreaRight.setAdapter(adapterRight);
		tradingAreaRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The position indexes `idList` directly, which relies on it staying aligned with
				// `shopList`. Tapping a header returns the area name rather than an id.
				intent.putExtra("TradingAreaId", idList.get(position));
				TradingAreaActivity.this.setResult(RESULT_CODE, intent);
				TradingAreaActivity.this.finish();
			}
		});

		returnBtn = (Button)findViewById(R.id.trading_area_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TradingAreaActivity.this.finish();
			}
		});
	}

	/**
	 * Makes one shop request per area. For area {id "3", name "A"} with shop {id "7", name "X"},
	 * this gives `shopList` ["A","X"], `idList` ["A","3,7"] and `tagList` ["A"].
	 */
	private void getShopsData(){
		areaList = getAreaData();

		for(int i = 0; i < areaList.size(); i++){
			String areaId = areaList.get(i).get("id").toString();
			String areaName = areaList.get(i).get("name").toString();
			tagList.add(areaName);
			List<Map<String, Object>> tempShopList = getShopData(areaId);
			shopList.add(areaName);
			// Each header row gets an entry here too, so that `idList` and `shopList` keep the
			// same length and order.
			idList.add(areaName);
			for(int j = 0; j < tempShopList.size();j++){
				shopList.add(tempShopList.get(j).get("name").toString());
				idList.add(areaId + "," + tempShopList.get(j).get("id").toString());
			}
		}
	}

	private void getCityData(){
		Map<String, Object> cityMap = new HashMap<String, Object>();
		cityMap.put("province", "苏州");
		cityMap.put("id", "");
		cityList.add(cityMap);
	}

	private List<Map<String, Object>> getAreaData(){
		List<Map<String, Object>> resultList = new ArrayList<Map<String,Object>>();
		String url = Constants.QUERYURL + "yl/search/business/district/area.json";
		SyncHttp syncHttp = new SyncHttp();
		try{
			String retStr = syncHttp.httpGet(url.toString(), null);
			if(DataUtil.isNotNullOrEmpty(retStr)){
				JSONObject result = new JSONObject(retStr);
				// Prefixing with "" makes the check accept either a boolean or a string "true".
				// Any other value falls through to the empty list.
				String tag = "" + result.get("successed");
				if("true".equals(tag)){
					JSONArray array = (JSONArray) result.get("result");
					// The server's "ID" and "NAME" keys are renamed to "id" and "name", which
					// `getShopsData` reads. If a row fails part-way, the exception is caught and
					// the rows already added are still returned.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", object.getString("ID"));
						map.put("name", object.getString("NAME"));
						resultList.add(map);
					}
					return resultList;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultList;
	}

	private List<Map<String, Object>> getShopData(String areaId){
		List<Map<String, Object>> resultList = new ArrayList<Map<String,Object>>();
		String url = Constants.QUERYURL + "yl/search/business/district.json";
		// Shops are looked up by the area's id as "parentId". The reply is parsed exactly as in
		// `getAreaData`, so an error gives an empty or partial list.
		String params = "parentId=" + areaId;
		SyncHttp syncHttp = new SyncHttp();
		try{
			String retStr = syncHttp.httpGet(url.toString(), params);
			if(DataUtil.isNotNullOrEmpty(retStr)){
				JSONObject result = new JSONObject(retStr);
				String tag = "" + result.get("successed");
				if("true".equals(tag)){
					JSONArray array = (JSONArray) result.get("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", object.getString("ID"));
						map.put("name", object.getString("NAME"));
						resultList.add(map);
					}
					return resultList;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultList;
	}
}
