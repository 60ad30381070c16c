/*
 * Runs a two-pane quick-buy screen: the left list shows the fixed categories built by initData,
 * and the right list shows products that LoadNewsAsyncTask fetches through getSpeCateNews on a
 * background thread. getSpeCateNews parses the rows into loaded, sorts them by categoryId into
 * cachDataList, and adds their shoppingNumber values into categoryList "num" entries, totalCount,
 * totalMoney and chosedProductMap; showLoaded then moves loaded into dataList on the main thread.
 * Clicking a category swaps the right adapter to a cached bucket, and the buy button sends
 * chosedProductMap to the server before opening the cart. Static fields carry counts, totals and
 * the selection to the adapters and other screens. initData must run before any load, because
 * several methods index categoryList positions 1 to 5.
 */
package com.i2.hire.quickbuy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.adapter.QuickBuyLeftListViewAdapter;
import com.i2.hire.adapter.QuickBuyListViewAdapter;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.MyLoadDialog;
import com.i2.hire.util.SetListViewHeight;
import com.i2.hire.util.SyncHttp;
import com.i2.hire.view.MyScrollView;
import com.i2.hire.view.PullToRefreshView;
import com.i2.hire.view.PullToRefreshView.OnFooterRefreshListener;
import com.i2.hire.view.PullToRefreshView.OnHeaderRefreshListener;
import com.melsaro.youtao.R;
import com.galmetra.youhuohuodong.DetailActivity;
import com.galmetra.youhuohuodong.OrderActivity;
import com.galmetra.youhuohuodong.OrderManagerActivity;
import com.galmetra.youhuohuodong.ShoppingCarActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快速购买的主页面
 */
public class QucikBuyHomeActivity extends Activity implements  OnClickListener ,OnHeaderRefreshListener,OnFooterRefreshListener {

	private MyScrollView myScrollView;
	private ImageView returnTop;
	/**
	 * Shown and cancelled only by LoadNewsAsyncTask, so only the initial load and the onResume
	 * reload show a progress dialog.
	 */
	private MyLoadDialog dialog;
	ListView leftListView;
	ListView rightListView;
	private PullToRefreshView pulljobListView;//刷新控件
	// 当前页
	private int current_page = 1;
	// 请求的订单类型
	private String orderType = "";
	// 一次请求的数量
	private final int NEWSCOUNT = 100;
	/**
	 * Result codes returned by getSpeCateNews and switched on in every task's onPostExecute; only
	 * NONEWS and NOMORENEWS show a toast, and only SUCCESS refreshes the left counts and the
	 * totals bar.
	 */
	private final int SUCCESS = 0;// 成功
	private final int NONEWS = 1;// 没有数据
	private final int NOMORENEWS = 2;// 没有更多数据
	private final int LOADERROR = 3;// 加载出错
	/**
	 * Rows behind the right list; its item click indexes this list by position, so it must be the
	 * list the current product adapter holds. A category click points it at a cached bucket, and
	 * showLoaded clears and refills whatever list it refers to at that moment.
	 */
	private List<Map<String, Object>> dataList;
	// the rows the last load fetched, and whether it started again from page 1; put into
	// dataList on the main thread
	private List<Map<String, Object>> loaded;
	private boolean reload;
	/**
	 * Keyed "all", "popular", "food", "drink", "snack" and "timing"; every successful load
	 * replaces all six lists, and left-list clicks read from here instead of making a request.
	 */
	public Map<String,List<Map<String, Object>>> cachDataList = new HashMap<String,List<Map<String, Object>>>();
	private QuickBuyListViewAdapter productListViewAdapter;
	/**
	 * Recreated in onCreate and onResume over categoryList, and notified after a successful load
	 * so the left list shows the new num values.
	 */
	public static QuickBuyLeftListViewAdapter adapter;
	/**
	 * Positions are fixed by initData and read by index elsewhere; "num" starts as the String "0"
	 * and becomes an Integer after a load, which is why every reader parses it through ""+value.
	 */
	public static List<Map<String, Object>> categoryList;
	private LinearLayout quick_buy_my_order;
	private Button returnBtn;
	private String category = "";
	/**
	 * Shared selection state: totalCount is the sum of num at positions 1 to 5, totalMoney is the
	 * sum of price times shoppingNumber, and chosedProductMap maps product id to quantity; the
	 * return button and a successful addCar reset all of them.
	 */
	public static int totalCount = 0;
	public static BigDecimal totalMoney = new BigDecimal(0);
	public static Map<String,Integer> chosedProductMap = new HashMap<String,Integer>();
	/**
	 * When true at onResume, it triggers a fresh load; it is also passed to each new product
	 * adapter.
	 */
	public static boolean isFromShopCar = false;
	/**
	 * Static so the static updateTextView can write to them; they are assigned in loadView, so
	 * updateTextView works only after loadView has run.
	 */
	public static TextView tv_tab_home_count,tv_tab_home_amount;
	private static Button btn_tab_home_buy;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // permitAll lifts StrictMode's thread checks, so the synchronous SyncHttp calls made from
		 // onCreate and from the click handlers are allowed on the main thread.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().  
         permitAll().build();
         StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_buy_home);
		// Views must exist before anything else, because the adapters, listeners and static
		// TextViews all use the fields that loadView assigns.
		loadView();
		// categoryList is created and filled by initData before the load starts, because
		// getSpeCateNews reads and writes num at positions 1 to 5.
		categoryList = new ArrayList<Map<String, Object>>();
		dataList = new ArrayList<Map<String, Object>>();

		initData();
		//一开始加载数据
		new LoadNewsAsyncTask().execute(orderType, 1, true);

		// The adapters are built after execute; this works because onPostExecute, which calls
		// showLoaded and notifies both adapters, runs on the main thread only after onCreate has
		// returned.
		adapter = new QuickBuyLeftListViewAdapter(QucikBuyHomeActivity.this,
				categoryList);
		leftListView.setAdapter(adapter);
		
		productListViewAdapter = new QuickBuyListViewAdapter(QucikBuyHomeActivity.this,
				dataList,isFromShopCar);
		rightListView.setAdapter(productListViewAdapter);
		// Recomputes the right list's height from its current rows; this is repeated after every
		// adapter swap and every load, so new row counts show fully.
		SetListViewHeight setListViewHeight = new SetListViewHeight();
		setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
		
		// ListView选中之后的效果
		leftListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Moves the highlight first, so the clicked category is marked even when its
				// bucket is empty and the product list stays unchanged.
				adapter.setCheckposition(position);
				adapter.notifyDataSetChanged();
				// Positions map to cache keys in initData's order: 0 all, 1 popular (id 15), 2
				// food (12), 3 drink (11), 4 snack (13), 5 timing (14). If the bucket is null or
				// empty, the previous list stays. A new adapter is built instead of notifying the
				// old one, because dataList now refers to a different list object. Positions 6 and
				// above, the entries with empty ids, only show the toast.
				if(position == 0){//全部商品
					//优先查询缓存里的
					if(DataUtil.isNotNullOrEmpty(cachDataList.get("all"))){
						dataList = cachDataList.get("all");
						productListViewAdapter = new QuickBuyListViewAdapter(QucikBuyHomeActivity.this,
								dataList,isFromShopCar);
						productListViewAdapter.setClickType(position);
						rightListView.setAdapter(productListViewAdapter);
						SetListViewHeight setListViewHeight = new SetListViewHeight();
						setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
					}
				}else if(1 == position){//爆款活动
					//优先查询缓存里的
					if(DataUtil.isNotNullOrEmpty(cachDataList.get("popular"))){
						dataList = cachDataList.get("popular");
						productListViewAdapter = new QuickBuyListViewAdapter(QucikBuyHomeActivity.this,
								dataList,isFromShopCar);
						productListViewAdapter.setClickType(position);
						rightListView.setAdapter(productListViewAdapter);
						SetListViewHeight setListViewHeight = new SetListViewHeight();
						setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
					}
				}else if(2 == position){//方便速食
					//优先查询缓存里的
					if(DataUtil.isNotNullOrEmpty(cachDataList.get("food"))){
						dataList = cachDataList.get("food");
						productListViewAdapter = new QuickBuyListViewAdapter(QucikBuyHomeActivity.this,
								dataList,isFromShopCar);
						productListViewAdapter.setClickType(position);
						rightListView.setAdapter(productListViewAdapter);
						SetListViewHeight setListViewHeight = new SetListViewHeight();
						setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
					}
				}else if(3 == position){//饮料酒水
					//优先查询缓存里的
					if(DataUtil.isNotNullOrEmpty(cachDataList.get("drink"))){
						dataList = cachDataList.get("drink");
						productListViewAdapter = new QuickBuyListViewAdapter(QucikBuyHomeActivity.this,
								dataList,isFromShopCar);
						productListViewAdapter.setClickType(position);
						rightListView.setAdapter(productListViewAdapter);
						SetListViewHeight setListViewHeight = new SetListViewHeight();
						setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
					}
				}else if(4 == position){//休闲零食
					//优先查询缓存里的
					if(DataUtil.isNotNullOrEmpty(cachDataList.get("snack"))){
						dataList = cachDataList.get("snack");
						productListViewAdapter = new QuickBuyListViewAdapter(QucikBuyHomeActivity.this,
								dataList,isFromShopCar);
						productListViewAdapter.setClickType(position);
						rightListView.setAdapter(productListViewAdapter);
						SetListViewHeight setListViewHeight = new SetListViewHeight();
						setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
					}
				}else if(5 == position){//定时配送
					//优先查询缓存里的
					if(DataUtil.isNotNullOrEmpty(cachDataList.get("timing"))){
						dataList = cachDataList.get("timing");
						productListViewAdapter = new QuickBuyListViewAdapter(QucikBuyHomeActivity.this,
								dataList,isFromShopCar);
						productListViewAdapter.setClickType(position);
						rightListView.setAdapter(productListViewAdapter);
						SetListViewHeight setListViewHeight = new SetListViewHeight();
						setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
					}
				}else{
					Toast toast = Toast.makeText(QucikBuyHomeActivity.this,
							"亲,抱歉,商品正在上架中噢!", 400);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		// 快速购买的内容点击进入详情页面
		rightListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Reads the row from dataList by position, so it relies on dataList matching the
				// adapter's rows; id and categoryId are always set by getSpeCateNews, while
				// firstId and explosiveId may be empty.
				String productId = dataList.get(position).get("id").toString();
				String categoryId = dataList.get(position).get("categoryId").toString();
				String  firstId = "";
				String explosiveId = "";
				if(DataUtil.isNotNullOrEmpty(dataList.get(position).get("firstId"))){
					firstId = dataList.get(position).get("firstId").toString();
				}
				if(DataUtil.isNotNullOrEmpty(dataList.get(position).get("explosiveId"))){
					explosiveId = dataList.get(position).get("explosiveId").toString();
				}
				// Category 15 rows with an explosiveId open the detail page; their id carries the
				// "EX" suffix added in getSpeCateNews. Rows without an explosiveId but with a
				// firstId create an order at once, with quantity 1 at the row's price, through a
				// synchronous GET, then open OrderActivity with the returned orderId. If both are
				// empty, nothing happens. Rows in every other category open the detail page.
				if("15".equals(categoryId)){
					if(DataUtil.isNotNullOrEmpty(explosiveId)){
						openProductDetail(productId);
					}else{
						if(DataUtil.isNotNullOrEmpty(firstId)){
							String url = Constants.QUERYURL + "ts/create/order.json";
							SyncHttp syncHttp = new SyncHttp();
							String paramsStr = "productId=" + productId + "&number=" + 1 + "&price=" + dataList.get(position).get("price");
							StringBuffer params = new StringBuffer();
							params.append(paramsStr);
							try {
								String retStr = syncHttp.httpGet(url.toString(), params.toString());
								// An empty response shows the server-error toast; a response whose
								// successed is not "true" shows nothing, and parse errors are only
								// printed.
								if (DataUtil.isNotNullOrEmpty(retStr)) {
									JSONObject resultJson = new JSONObject(retStr.toString());
									if ("true".equals(resultJson.getString("successed"))) {
										Intent i = new Intent(QucikBuyHomeActivity.this,OrderActivity.class);
										i.putExtra("categroyType", "true");
										i.putExtra("param","Order," + "/yt/app/tb/forward/query/order?token=" + LocationApplication.token 
												+"&orderId=" + resultJson.getString("orderId") + "&resourceId=119");
										startActivity(i);
									}
								} else {
									Toast toast = Toast.makeText(QucikBuyHomeActivity.this,
											"亲,服务器给我们出了个小问题,请稍后重试哦!",
											400);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
				}else{
					openProductDetail(productId);
				}
				
			}
		});
		//添加点击次数
		addClickEventToServer(140);
	}

	
	/**
	 * 清空分类数
	 */
	void clearCategoryList(){
		// Resets num only at positions 1 to 5; position 0, the placeholder entries, totalCount,
		// totalMoney and the left adapter are left as they are. It throws if initData has not
		// added at least six entries.
		categoryList.get(1).put("num", "0");
		categoryList.get(2).put("num", "0");
		categoryList.get(3).put("num", "0");
		categoryList.get(4).put("num", "0");
		categoryList.get(5).put("num", "0");
	}
	
	/**
	 * 打开商品详情
	 * @param productId
	 */
	void openProductDetail(String productId){
		// The counts and the chosen products are dropped before leaving, so quantities picked here
		// are not kept when the detail screen opens; totalCount and totalMoney are not reset.
		clearCategoryList();
		chosedProductMap.clear();
		Intent intent = new Intent(QucikBuyHomeActivity.this, DetailActivity.class);
		intent.putExtra("param", Constants.WEBURL
				+ "app/tb/product?productId=" + productId
				+ "&resourceId=119");
		intent.putExtra("categroyType", "true");
		startActivity(intent);
	}
	/**
	 * 加载view控件
	 */
	void loadView() {
		// Registers this activity as the click listener for the return-to-top image, the return
		// button, the buy button and the my-order layout, and as both refresh listeners of the
		// pull-to-refresh view.
		myScrollView = (MyScrollView) findViewById(R.id.quick_buy_scrollview);
		returnTop = (ImageView) findViewById(R.id.iv_home_returntop);
		returnTop.setOnClickListener(QucikBuyHomeActivity.this);
		dialog = new MyLoadDialog(QucikBuyHomeActivity.this);
		leftListView = (ListView)findViewById(R.id.quick_home_left);
		rightListView = (ListView)findViewById(R.id.plv_home_right);
		pulljobListView = (PullToRefreshView) findViewById(R.id.quickbuy_list_pullto_refreshview);
		pulljobListView.setOnHeaderRefreshListener(QucikBuyHomeActivity.this);
		pulljobListView.setOnFooterRefreshListener(QucikBuyHomeActivity.this);
		returnBtn = (Button)findViewById(R.id.qucik_buy_home_return);
		returnBtn.setOnClickListener(QucikBuyHomeActivity.this);
		btn_tab_home_buy = (Button)findViewById(R.id.btn_tab_home_buy);
		btn_tab_home_buy.setOnClickListener(QucikBuyHomeActivity.this);
		tv_tab_home_count = (TextView)findViewById(R.id.tv_tab_home_count);
		tv_tab_home_amount = (TextView)findViewById(R.id.tv_tab_home_amount);
		quick_buy_my_order = (LinearLayout)findViewById(R.id.quick_buy_my_order);
		quick_buy_my_order.setOnClickListener(QucikBuyHomeActivity.this);
	}

	
	/**
	 * 产生分类数据
	 */
	void initData() {
		// Each entry's "id" is compared as a String against product categoryId values in
		// getSpeCateNews and in the row click handler.
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "方便速食");
		map1.put("id", "12");
		map1.put("num", "0");

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "饮料酒水");
		map2.put("id", "11");
		map2.put("num", "0");

		Map<String, Object> map14 = new HashMap<String, Object>();
		map14.put("name", "定时配送");
		map14.put("id", "14");
		map14.put("num", "0");
		
		Map<String, Object> map15 = new HashMap<String, Object>();
		map15.put("name", "爆款活动");
		map15.put("id", "15");
		map15.put("num", "0");
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "休闲零食");
		map3.put("id", "13");
		map3.put("num", "0");

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "牛奶乳品");
		map4.put("id", "");
		map4.put("num", "0");

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "坚果蜜饯");
		map5.put("id", "");
		map5.put("num", "0");

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("name", "饼干糕点");
		map6.put("id", "");
		map6.put("num", "0");

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("name", "日化用品");
		map7.put("id", "");
		map7.put("num", "0");

		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("name", "进口商品");
		map8.put("id", "");
		map8.put("num", "0");

		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("name", "女性护理");
		map9.put("id", "");
		map9.put("num", "0");

		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("name", "新鲜水果");
		map10.put("id", "");
		map10.put("num", "0");

		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("name", "夏日必备");
		map11.put("id", "");
		map11.put("num", "0");

		Map<String, Object> map13 = new HashMap<String, Object>();
		map13.put("name", "所有类别");
		map13.put("id", "0");
		map13.put("num", "0");

		// Insertion order fixes the positions the rest of the class indexes: 0 has id "0", 1 has
		// "15", 2 has "12", 3 has "11", 4 has "13" and 5 has "14"; entries 6 to 13 have empty ids
		// and only reach the toast branch when clicked.
		categoryList.add(map13);
		categoryList.add(map15);
		categoryList.add(map1);
		categoryList.add(map2);
		categoryList.add(map3);
		categoryList.add(map14);
		categoryList.add(map4);
		categoryList.add(map5);
		categoryList.add(map6);
		categoryList.add(map7);
		categoryList.add(map8);
		categoryList.add(map9);
		categoryList.add(map10);
		categoryList.add(map11);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home_returntop:// 返回顶部
			myScrollView.scrollTo(0, 0);
			break;
		case R.id.qucik_buy_home_return:// 返回
			// Resets all shared static selection state before finishing, so the next time this
			// screen opens it starts with zero counts and an empty selection.
			totalCount = 0;
			totalMoney = new BigDecimal(0);
			chosedProductMap.clear();
			isFromShopCar = false;
			clearCategoryList();
			QucikBuyHomeActivity.this.finish();
			break;
		case R.id.btn_tab_home_buy:
			// A non-empty token is taken as logged in; otherwise LoginActivity opens with the
			// isFromJobList extra, and nothing is added.
			if (DataUtil.isNotNullOrEmpty(LocationApplication.token)) {// 登录之后才能加入购物车
				addCar();
			} else {// 未登录
				Intent intent = new Intent(QucikBuyHomeActivity.this,
						LoginActivity.class);
				intent.putExtra("isFromJobList", "81");
				startActivity(intent);
			}
			break;
		case R.id.quick_buy_my_order:// 我的订单
			// Like openProductDetail, this drops the counts and the selection before leaving, but
			// keeps totalCount and totalMoney.
			clearCategoryList();
			chosedProductMap.clear();
			Intent intent = new Intent(QucikBuyHomeActivity.this,
					OrderManagerActivity.class);
			intent.putExtra("param", Constants.WEBURL
					+ "app/tb/order/manager?resourceId=119");
			intent.putExtra("categroyType", "true");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the footer animation at once, without requesting another page.
		pulljobListView.onFooterRefreshComplete();

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Ends the header animation at once, labelled with the current time as HH:mm:ss; no data
		// is fetched.
		pulljobListView
				.onHeaderRefreshComplete("最后一次更新:"
						+new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}
	
	/**
	 * 获取商品列表数据
	 * 
	 * @return 加载结果状态
	 */
	private int getSpeCateNews(String orderType, int startnid, Boolean firstTimes) {
		// Runs on the AsyncTask's background thread; loaded and reload are left in fields for
		// showLoaded to use on the main thread. With firstTimes true, the page resets to 1 and
		// totalMoney to zero, but category num values are not reset, so the new counts are added
		// to whatever num already holds.
		loaded = new ArrayList<Map<String, Object>>();
		reload = firstTimes;
		if (firstTimes) {// 首次加载，初始化
			current_page = 1;
			startnid = 1;
			totalMoney = new BigDecimal(0);
		}
		String url = Constants.QUERYURL + "ts/search/product.json";
		SyncHttp syncHttp = new SyncHttp();
		// Requests up to NEWSCOUNT rows of the given page; orderType is sent as categoryId.
		String paramsStr = "page=" + startnid + "&rows=" + NEWSCOUNT+"&categoryId="+orderType;
		StringBuffer params = new StringBuffer();
		params.append(paramsStr);
		try {
			String retStr = syncHttp.httpGet(url.toString(), params.toString());
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				// The page advances as soon as any non-empty response arrives, before parsing, so
				// a response that later fails to parse still moves the page on.
				current_page++;
				JSONObject result = new JSONObject(retStr);
				// A missing "result" key or a non-array value throws, and the method returns
				// LOADERROR; rows already added to loaded are still shown by showLoaded.
				JSONArray array = (JSONArray) result.get("result");
				if(DataUtil.isNotNullOrEmpty(array)){
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", obj.getString("name"));
						map.put("deductiblePrice", obj.getString("originalPrice"));
						map.put("price", obj.getString("discountPrice"));
						map.put("buyNumber", obj.getString("buyNumber"));
						map.put("number", obj.getString("number"));
						map.put("saleNumber", obj.getString("saleNumber"));
						map.put("homeImageUrl", obj.getString("homeImageUrl"));
						map.put("shoppingNumber", obj.getString("shoppingNumber"));
						map.put("choseCount", "0");
						// Rows with an explosiveId get "EX" appended to their id, for example "37"
						// becomes "37EX"; that id is then used as the chosedProductMap key, passed
						// to openProductDetail and sent by addCar.
						if(DataUtil.isNotNullOrEmpty(obj.getString("explosiveId"))){
							map.put("id", obj.getString("id") + "EX");
						}else{
							map.put("id", obj.getString("id"));
						}
						map.put("categoryId", obj.getString("categoryId"));
						map.put("remark", obj.getString("remark"));
						map.put("firstId", obj.getString("firstId"));
						map.put("explosiveId", obj.getString("explosiveId"));
						loaded.add(map);
					}
					List<Map<String, Object>> mapFood = new ArrayList<Map<String, Object>>();//食品
					List<Map<String, Object>> mapDrink = new ArrayList<Map<String, Object>>();//饮料
					List<Map<String, Object>> mapSnack = new ArrayList<Map<String, Object>>();//零食
					List<Map<String, Object>> mapTiming = new ArrayList<Map<String, Object>>();//定时配送
					List<Map<String, Object>> mapPopular = new ArrayList<Map<String, Object>>();//爆款
					List<Map<String, Object>> mapAll = new ArrayList<Map<String, Object>>();//所有产品
					// Each row goes into one category bucket and into mapAll. Example: a category
					// 12 row with price "2.50" and shoppingNumber "3" adds 3 to num at position 2,
					// adds 7.50 to totalMoney, and puts its id mapped to 3 in chosedProductMap. A
					// non-numeric shoppingNumber throws, and the method returns LOADERROR.
					for(Map<String, Object> map:loaded){
						if("12".equals(""+map.get("categoryId"))){//食品
							mapFood.add(map);
							int categoryNum = Integer.parseInt(""+categoryList.get(2).get("num"));
							categoryList.get(2).put("num",  Integer.parseInt(""+map.get("shoppingNumber")) + categoryNum);
						}else if("11".equals(""+map.get("categoryId"))){//饮料酒水
							mapDrink.add(map);
							int categoryNum = Integer.parseInt(""+categoryList.get(3).get("num"));
							categoryList.get(3).put("num",  Integer.parseInt(""+map.get("shoppingNumber")) + categoryNum);
						}else if("13".equals(""+map.get("categoryId"))){//休闲零食
							mapSnack.add(map);
							int categoryNum = Integer.parseInt(""+categoryList.get(4).get("num"));
							categoryList.get(4).put("num",  Integer.parseInt(""+map.get("shoppingNumber")) + categoryNum);
						}else if("14".equals(""+map.get("categoryId"))){//定时配送
							mapTiming.add(map);
							int categoryNum = Integer.parseInt(""+categoryList.get(5).get("num"));
							categoryList.get(5).put("num",  Integer.parseInt(""+map.get("shoppingNumber")) + categoryNum);
						}else if("15".equals(""+map.get("categoryId"))){//爆款
							mapPopular.add(map);
							int categoryNum = Integer.parseInt(""+categoryList.get(1).get("num"));
							categoryList.get(1).put("num",  Integer.parseInt(""+map.get("shoppingNumber")) + categoryNum);
							
							// For a category 15 row with an explosiveId, buyNumber at or above
							// number (for example 50 and 50) sets position 1's num to "0", which
							// drops all popular counts added so far, and sets this row's
							// shoppingNumber to "0", so the row adds nothing to totalMoney and is
							// not put in chosedProductMap.
							if(DataUtil.isNotNullOrEmpty(DataUtil.isNotNullOrEmpty(map.get("explosiveId"))?map.get("explosiveId").toString():"")){
								int buyNumber = Integer.valueOf(map.get("buyNumber").toString());
								int number = Integer.valueOf(map.get("number").toString());
								if(buyNumber >= number){//已售完则清零
									categoryList.get(1).put("num", "0");
									map.put("shoppingNumber", "0");
								}
							}
						}
						// Computed after the override above, so a sold-out row contributes 0.
						// BigDecimal keeps decimal prices exact, for example 2.50 × 3 gives 7.50.
						totalMoney = totalMoney.add(new BigDecimal(""+map.get("price")).multiply(new BigDecimal(""+map.get("shoppingNumber"))));
						mapAll.add(map);
						if(Integer.parseInt(""+map.get("shoppingNumber"))>0){
							chosedProductMap.put(""+map.get("id"), Integer.parseInt(""+map.get("shoppingNumber")));
						}
					}
					// Example: position nums of 2, 3, 0, 1 and 0 give totalCount 6; position 0 is
					// never included.
					totalCount =  Integer.parseInt(""+categoryList.get(1).get("num")) +
							Integer.parseInt(""+categoryList.get(2).get("num")) +
							+Integer.parseInt(""+categoryList.get(3).get("num")) +
							+Integer.parseInt(""+categoryList.get(4).get("num")) +
							+Integer.parseInt(""+categoryList.get(5).get("num"));
					// Every bucket is replaced on each successful load, so a category with no rows
					// this time caches an empty list, and its click leaves the previous product
					// list shown.
					cachDataList.put("food", mapFood);
					cachDataList.put("drink", mapDrink);
					cachDataList.put("snack", mapSnack);
					cachDataList.put("timing", mapTiming);
					cachDataList.put("popular", mapPopular);
					cachDataList.put("all", mapAll);
					
					return SUCCESS;
				}
				// A non-empty response with an empty result array gives NONEWS; an empty response
				// gives NONEWS on a first load and NOMORENEWS otherwise, and in both cases loaded
				// stays empty.
				return NONEWS;
			} else {
				return (firstTimes) ? NONEWS : NOMORENEWS;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return LOADERROR;
	}

	/**
	 * Puts the rows of the last load into dataList and, after a successful load, shows the category
	 * counts and totals it worked out; on the main thread.
	 */
	private void showLoaded(int result) {
		// Runs on the main thread from every task's onPostExecute; a reload clears the current
		// rows before appending. Counts and totals are pushed to the views only on SUCCESS, while
		// any rows in loaded are shown whatever the result.
		if (reload) {
			dataList.clear();
		}
		dataList.addAll(loaded);
		productListViewAdapter.notifyDataSetChanged();
		if (result == SUCCESS) {
			adapter.notifyDataSetChanged();
			updateTextView(""+totalCount,""+totalMoney);
		}
	}

	/**
	 * 更新数量和金额TextView
	 * 
	 */
	public static void updateTextView(String totalCount,String totalMoney) {
		// totalCount must be integer text, since it is parsed; a count above zero switches the buy
		// button to the order label, and zero restores the minimum-order label.
		tv_tab_home_count.setText(""+totalCount);
		tv_tab_home_amount.setText(""+totalMoney);
		if(Integer.parseInt(totalCount) > 0){
			btn_tab_home_buy.setText("立即下单");
		}else{
			btn_tab_home_buy.setText("0元起送");
		}
	}


	/**
	 * 下单
	 */
	void addCar() {
		// Builds comma-terminated lists in one pass over the map, so ids and counts stay aligned.
		// For example, {"37EX"=2, "12"=1} can give "37EX,12," and "2,1,", in HashMap iteration
		// order. An empty selection sends nothing and shows the toast.
		String idsStr = "";
		String countStr = "";
		for(String str : chosedProductMap.keySet()){
			idsStr += (str + ",");
			countStr += (chosedProductMap.get(str) + ",");
		}
		if(DataUtil.isNotNullOrEmpty(idsStr)){
		String url = Constants.QUERYURL + "ts/create/user/product.json";
			SyncHttp syncHttp = new SyncHttp();
			String params = "productId=" + idsStr
					+ "&number=" + countStr;
			try {
				String retStr = syncHttp.httpGet(url.toString(), params);
				if (DataUtil.isNotNullOrEmpty(retStr)) {
					JSONObject result = new JSONObject(retStr);
					// On success, the cart opens and all shared selection state is reset. On
					// failure, only the message "logined_false" leads anywhere, to the login
					// screen; other failures are silent, and a missing message key throws into the
					// catch.
					if (result.getBoolean("successed")) {
						Intent intent = new Intent(QucikBuyHomeActivity.this,ShoppingCarActivity.class);
						intent.putExtra("param", "ShoppingCart," + Constants.ROOTPATH + "/app/tb/shopping/cart?token=" + LocationApplication.token + "&category=quickBuy");
						intent.putExtra("categroyType", "true");
						startActivity(intent);
						totalCount = 0;
						totalMoney = new BigDecimal(0);
						chosedProductMap.clear();
						isFromShopCar = false;
						clearCategoryList();
					} else {
						if(DataUtil.isNotNullOrEmpty(result.getString("message"))&&"logined_false".equals(result.getString("message"))){//登录已过期
							Intent intent = new Intent(this,LoginActivity.class);
							intent.putExtra("isFromJobList", "81");
							startActivity(intent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast toast = Toast.makeText(QucikBuyHomeActivity.this,
					"亲，选择商品后才能下单哟!",
					400);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	
	@Override
	protected void onResume() {
		// Reloads only when the cart screen set isFromShopCar; the flag is cleared before the
		// adapters are rebuilt, so the new product adapter receives false. The adapters wrap
		// dataList, which the load then refills.
		if(isFromShopCar){
			isFromShopCar = false;//可能在购物车改了状态，重新获取数据
			new LoadNewsAsyncTask().execute(orderType, 1, true);

			adapter = new QuickBuyLeftListViewAdapter(QucikBuyHomeActivity.this,
				categoryList);
			leftListView.setAdapter(adapter);
			
			productListViewAdapter = new QuickBuyListViewAdapter(QucikBuyHomeActivity.this,
					dataList,isFromShopCar);
			rightListView.setAdapter(productListViewAdapter);
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
		}
		super.onResume();
	}
	
	/**
	 * 添加点击事件到服务收集用户习惯
	 */
	void addClickEventToServer(int type) {
		// A synchronous GET whose response is ignored; failures are only printed, so they never
		// block the screen from opening.
		SyncHttp http = new SyncHttp();
		String url = Constants.QUERYURL + "intranet/create/user/use/modular.json";
		String params = "modularId=" + type;
		try {
			http.httpGet(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 异步加载
	 * 
	 */
	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		/**
		 * Shows the load dialog on the main thread before the background request starts.
		 */
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Parameters must be passed as String, Integer and Boolean, in that order, to match
			// these casts; other types throw ClassCastException on the background thread.
			return getSpeCateNews((String) params[0], (Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog closes before the result toasts; the right list's height is recomputed
			// after showLoaded has added the rows.
			dialog.cancel();
			switch (result) {
			case NONEWS:
				Toast.makeText(QucikBuyHomeActivity.this, "暂无数据", Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:
				Toast.makeText(QucikBuyHomeActivity.this, "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			showLoaded(result);
			SetListViewHeight setListViewHeight = new SetListViewHeight();
			setListViewHeight.setListViewHeightBasedOnChildren(rightListView);
		}
	}


	/**
	 * 上拉加载
	 * 
	 */
	private class LoadNewsFooterAsyncTask extends AsyncTask<Object, Integer, Integer> {

		/**
		 * Same load as LoadNewsAsyncTask but without the dialog; it ends the footer animation once
		 * the rows are shown.
		 */
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((String) params[0], (Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case NONEWS:
				Toast.makeText(QucikBuyHomeActivity.this, "暂无数据", Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:
				Toast.makeText(QucikBuyHomeActivity.this, "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			showLoaded(result);
			pulljobListView.onFooterRefreshComplete();
		}
	}
	
	/**
	 * 下拉刷新
	 * 
	 */
	private class LoadNewsHeaderAsyncTask extends AsyncTask<Object, Integer, Integer> {

		/**
		 * Same load without the dialog; it ends the header animation with the current time once
		 * the rows are shown.
		 */
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((String) params[0], (Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case NONEWS:
				Toast.makeText(QucikBuyHomeActivity.this, "暂无数据", Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:
				Toast.makeText(QucikBuyHomeActivity.this, "没有更多数据啦", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			showLoaded(result);
			pulljobListView.onHeaderRefreshComplete("最后一次更新:"+ new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
	}
}
