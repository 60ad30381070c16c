/*
 * Second step of a two- or three-level picker: it lists the children of the parentId passed in the
 * intent, and on a tap either hands the choice back or opens a third-level page for it. The type
 * extra picks the behaviour: "7-1" picks a job type, while "8-1" and "9-1" pick from the area
 * tree. A choice is handed back by writing static fields of PersonalResumeEditActivity or
 * OrderActivity, or, for "8-1" with a value extra, by saving it on the server through add. The
 * requests are synchronous and run on the main thread, which the permit-all StrictMode policy set
 * in onCreate allows.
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

/**子筛选
 *
 */
public class PersonalResumeSecondCondtionActivity extends Activity implements
View.OnClickListener {

	private TextView title;
	private Button returnBtn;
	private Button optBtn;
	private ListView listView;
	private MineEditListViewAdapter adapter;
	/**
	 * Chooses the endpoint in initData and the branch taken in onItemClick.
	 */
	private String type = "";
	/**
	 * Read on "8-1" leaf taps. When it is empty, the choice goes into PersonalResumeEditActivity
	 * fields; otherwise it is passed to add, where "home" or "nowArea" picks the field saved.
	 */
	private String value = "";
	private String parentName = "";
	private String parentId = ""; //父ID
	/**
	 * Items shown; filled once by initData before initView builds the adapter over it.
	 */
	private List<Map<String, Object>> dataList; 
	/**
	 * Refilled by searchSecondArea on every "8-1" or "9-1" tap; whether it is empty afterwards
	 * decides if a third level exists.
	 */
	private List<Map<String, Object>> childDataList;//子数据集合
	/**
	 * 静态实例，供其他页面访问
	 */	
	public static PersonalResumeSecondCondtionActivity instance = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The permit-all policy lifts StrictMode's checks on this thread, so initData below, and
		// searchSecondArea and add on taps, can make their synchronous requests on the main
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_edit_list);
		instance = this;
		type = getIntent().getStringExtra("type");
		value = getIntent().getStringExtra("value");
		parentId = getIntent().getStringExtra("parentId");
		parentName = getIntent().getStringExtra("parentName");
		dataList = new ArrayList<Map<String,Object>>();
		childDataList = new ArrayList<Map<String,Object>>();
		// initData runs before initView, so the adapter is created over a list that is already
		// filled and needs no change notification.
		initData(type,parentId);
		initView();
	}

	void initView() {
		title = (TextView) findViewById(R.id.mine_info_head_title);
		returnBtn = (Button) findViewById(R.id.mine_info_head_return);
		returnBtn.setOnClickListener(this);
		optBtn = (Button) findViewById(R.id.mine_info_head_opt_btn);
		listView = (ListView) findViewById(R.id.mine_info_edit_listview);
		adapter = new MineEditListViewAdapter(this, dataList, type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// "7-1" has no third level: the chosen name and id go straight into static fields
				// of PersonalResumeEditActivity, flag is set to false and the page closes.
				if("7-1".equals(type)){
					PersonalResumeEditActivity.dreamJobValue = dataList.get(position).get("name")+"";
					PersonalResumeEditActivity.dreamJobValueId = dataList.get(position).get("id") + "";
					PersonalResumeEditActivity.flag = false;
					PersonalResumeSecondCondtionActivity.this.finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}else if("8-1".equals(type)){
					// 需要将选中的参数带过去
					// 思路：如果没有三级，则直接填充二级，然后finish本页面
					// 存在三级，则将所选二级ID带过去，进行三级展示
					String resultStr = searchSecondArea(dataList.get(position).get("id") + "");
					// searchSecondArea refills childDataList for this item. If it has entries, a
					// third level exists, and the raw reply is forwarded for that page to show. If
					// the children could not be had, the item stays unchosen.
					if(DataUtil.isNotNullOrEmpty(childDataList)){//若存在
						// The raw reply is forwarded as "data", together with this list's parent
						// name and the tapped item's name as "cparentName".
						Intent it = new Intent(PersonalResumeSecondCondtionActivity.this, PersonalResumeThiredCondtionActivity.class);
						it.putExtra("type", type);
						it.putExtra("value", value);
						it.putExtra("data", resultStr);
						it.putExtra("parentName", parentName);
						it.putExtra("cparentName", dataList.get(position).get("name")+"");
						startActivity(it);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_from_left);
					}else if(DataUtil.isNotNullOrEmpty(resultStr)){//不存在 则将所选的名字 作为参数传递出去
						if(DataUtil.isNullOrEmpty(value)){
							PersonalResumeEditActivity.dreamAreaValue = dataList.get(position).get("name")+"";
							PersonalResumeEditActivity.dreamAreaValueId = dataList.get(position).get("id")+"";
							PersonalResumeEditActivity.flag = false;
						}else{
							//进行网络请求进行保存
							add(parentName, dataList.get(position).get("name")+"", value);
						}
						// Closes in both sub-cases, including after add has shown its failure
						// toast.
						PersonalResumeSecondCondtionActivity.this.finish();
					}
				}else if("9-1".equals(type)){
					// 这是二级筛选，生成三级筛选
					String resultStr = searchSecondArea(dataList.get(position).get("id") + "");
					// "9-1" uses the same area lookup; only the hand-back on a leaf differs.
					if(DataUtil.isNotNullOrEmpty(childDataList)){//若存在
						Intent it = new Intent(PersonalResumeSecondCondtionActivity.this,
								PersonalResumeThiredCondtionActivity.class);
						it.putExtra("type", type);
						it.putExtra("value", value);
						it.putExtra("data", resultStr);
						it.putExtra("parentName", parentName);
						it.putExtra("cparentName", dataList.get(position).get("name")+"");
						startActivity(it);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_from_left);
					}else if(DataUtil.isNotNullOrEmpty(resultStr)){//不存在 则将所选的名字 作为参数传递出去
						reload(parentName, dataList.get(position).get("name")+"");
						PersonalResumeSecondCondtionActivity.this.finish();
					}
				}
			}
		});
	}

	
	/**
	 * 加载 子数描述
	 * @param type 筛选类型
	 * @param parenId 父级ID
	 */
	void initData(String type,String parenId) {
		// Items come from the area endpoint unless type is "7-1", which lists job types instead.
		String url = Constants.QUERYURL + "yh/search/child/work/area.json";
		if("7-1".equals(type)){
			url = Constants.QUERYURL + "yh/search/child/job/type.json";
		}
		String param = "parentId="+parenId;
		SyncHttp syncHttp = new SyncHttp();
		try {
			// 设置查询的网络请求
			String retStr = syncHttp.httpGet(url.toString(), param);
			// An empty reply leaves dataList empty, and a failure leaves only the items read
			// before it; neither shows a message.
			if (DataUtil.isNotNullOrEmpty(retStr)) {// 如果不为空
				// 解析json串
				JSONObject json = new JSONObject(retStr);
				JSONArray dataResult = json.getJSONArray("result");
				for (int i = 0; i < dataResult.length(); i++) {
					JSONObject obj = (JSONObject) dataResult.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// The reply's upper-case ID and NAME become the lower-case id and name keys
					// that onItemClick reads.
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
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Saves the chosen area on the server; the third argument receives the value extra and picks
	 * the field.
	 */
	void add(String parentName,String sonName,String type){
		String params = "";
		String url = Constants.QUERYURL + "yzw/edit/personal/data.json";
		if("home".equals(type)){
			// For example, parentName "A" and sonName "B" give homeTown=A-B. A type other than
			// "home" or "nowArea" sends no parameters.
			params = "homeTown="+parentName+"-"+sonName;
		}else if("nowArea".equals(type)){
			params = "presentLand="+parentName+"-"+sonName;
		}
		SyncHttp http = new SyncHttp();
		try {
			String result = http.httpGet(url,params);
			if(DataUtil.isNotNullOrEmpty(result)){
				JSONObject object = new JSONObject(result);
				// Success needs the reply's successed field to read "true". An empty reply, any
				// other value or an exception each show the same failure toast.
				if("true".equals(object.getString("successed"))){
					//表示修改成功 进入个人信息页面
					//能到此步骤，表明就是修改 回退至个人信息页面 进行重新初始化
					Intent intent = new Intent(this,PeopleBaseInfoActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 查询该2级是否 具有三级
	 * @param parenId 二级ID
	 * @return 接口返回的原始字符串
	 * 思路：以parentid=2级ID 查询获取内容，内容信息装入childDataList
	 */
	String searchSecondArea(String parenId) {
		// Always the area endpoint, whatever type is; only the "8-1" and "9-1" branches call this.
		String url = Constants.QUERYURL + "yh/search/child/work/area.json";
		String param = "parentId="+parenId;
		SyncHttp syncHttp = new SyncHttp();
		String retStr = "";
		// 只保留本次所选项的子数据
		childDataList.clear();
		try {
			// 设置查询的网络请求
			retStr = syncHttp.httpGet(url.toString(), param);
			if (DataUtil.isNotNullOrEmpty(retStr)) {// 如果不为空
				// 解析json串
				JSONObject json = new JSONObject(retStr);
				JSONArray dataResult = json.getJSONArray("result");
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
			// Items added before a parse failure are dropped, so a half-read reply never counts as
			// a third level.
			childDataList.clear();
			retStr = "";
		}
		// Returns the reply, or "" (null for a refused request) with childDataList empty when it
		// could not be had or read.
		return retStr;
	}
	
	/**
	 * Hands an area choice to OrderActivity by joining the two names with no separator: "A" and
	 * "B" become "AB", unlike the "A-B" that add sends.
	 */
	void reload(String parentName,String sonName){
		OrderActivity.addressValue = parentName+sonName;
	}
}
