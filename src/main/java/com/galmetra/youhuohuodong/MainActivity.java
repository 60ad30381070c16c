/*
 * Shows a WebView whose start page depends on the "type" extra: "ticket" opens the coupon page,
 * "program" the activity page, and anything else, null included, the product index with a search
 * bar. Links under Constants.SERVERIP stay in the WebView, and all others go to an external
 * viewer. Pages call back through the "bridge" JavaScript object with comma-separated "kind,value"
 * strings. These open native screens or store ids in static fields. The coupon page can be
 * narrowed by a choice from TradingAreaActivity or from AutoSortPopWindow, and both rebuild url
 * with the login token and reload it.
 */
package com.galmetra.youhuohuodong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.adapter.TicketPopListViewAdapter;
import com.i2.hire.application.LocationApplication;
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

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class MainActivity extends Activity {

	// onActivityResult acts only on results that carry this request code together with
	// TradingAreaActivity.RESULT_CODE.
	private static final int REQUEST_CODE = 1;

	private static final String TAG = "MainActivity";

	private RelativeLayout headLayout;

	private Handler mHandler = new Handler();

	private Button returnBtn;

	private String type;

	// Holds the last page URL built here; it is rewritten by the search button, by
	// onActivityResult and by the popup list.
	private String url = "";

	//EditText等控件声明
	private WebView webView;

	private TextView title;

	private EditText searchContent;

	//用来展示上面的搜索div
	private LinearLayout layout;

	//搜索按钮
	private TextView search;

	//社区搜索
	private TextView sqsearchBtn;

	// Static, so a value stored by the bridge outlives this activity instance and is shared with
	// any other instance.
	private static String SoftId = "";

	private static String CategoryId = "";

	private TicketPopListViewAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// permitAll lets calls made straight from onCreate, such as addClickEventToServer, run on
		// the main thread without StrictMode rejecting them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		headLayout = (RelativeLayout) findViewById(R.id.youtao_hean_layout);
		returnBtn = (Button) findViewById(R.id.youtao_return);
		// Moving the first focus to the return button keeps it off the search EditText on start.
		returnBtn.setFocusable(true);
		returnBtn.requestFocus();
		
		type = this.getIntent().getStringExtra("type");

		webView = (WebView) findViewById(R.id.shopView);

		//根据id找到title对象
		title = (TextView) findViewById(R.id.youle_title);

		//获取输入框对象
		searchContent = (EditText) findViewById(R.id.youle_editview);

		webView.getSettings().setJavaScriptEnabled(true);

		if("ticket".equals(type)){

			//拼接url
			url = Constants.WEBURL + "htmls/discount.html?token=" + LocationApplication.token;

			//设置title
			title.setText("优  惠  券");

			//根据id找到控制对象
			sqsearchBtn = (TextView) findViewById(R.id.youtao_sq_btn);

			//设置为展示
			sqsearchBtn.setVisibility(View.VISIBLE);

			//添加点击事件
			sqsearchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//跳转到商圈分类页面
					Intent i = new Intent(MainActivity.this, TradingAreaActivity.class);
					startActivityForResult(i, REQUEST_CODE);
				}
			});

		}else if("program".equals(type)){

			url = Constants.WEBURL + "htmls/activity.html?token=" + LocationApplication.token;

			//title文字替换
			title.setText("活  动");

		}else{
			title.setVisibility(View.GONE);
			//获取线性布局的对象
			layout = (LinearLayout) findViewById(R.id.youle_search_layout);
			//获取搜索按钮
			search = (TextView) findViewById(R.id.youtao_search_btn);
			search.setVisibility(View.VISIBLE);

			search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Uri.encode keeps search text from breaking the query string; for example,
					// "red shoes" is sent as "red%20shoes".
					url = Constants.WEBURL + "app/tb/product/list" + "?token=" + LocationApplication.token +
							"&productTitle=" + Uri.encode(searchContent.getText().toString());
					webView.loadUrl(url);
				}
			});
			layout.setVisibility(View.VISIBLE);
			url = Constants.WEBURL + "app/tb/index?token=" + LocationApplication.token;

		}

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The trailing "/" means a host that only starts with the same text as SERVERIP is
				// not treated as the server.
				if (url.startsWith(Constants.SERVERIP + "/")) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Both branches load the URL themselves, so true stops the WebView from loading it
				// a second time.
				return true;
			}

			@Override
			public void onReceivedError(
					WebView view, int errorCode, String description, String failingUrl) {
				Log.e(TAG, description);
			}
		});
		// 添加Javascript接口
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickFromJS(final String param) {
				// Messages are "kind,value"; split(",")[1] takes only the text up to the next
				// comma, and only ShoppingCart passes the whole raw string on.
				if(DataUtil.isNotNullOrEmpty(param)){
					String typec = param.split(",")[0];
					// Passing type lets the login screen reopen this page in the same mode; finish
					// drops this copy so it is not left behind.
					if(typec.equals("NoToken")){
						Intent intent = new Intent(MainActivity.this, LoginActivity.class);
						intent.putExtra("isFromJobList", "51");
						intent.putExtra("type", type);
						startActivity(intent);
						MainActivity.this.finish();
					}else{
						if(typec.equals("ProductDetail")){
							// Detail and category paths are prefixed with SERVERIP, while
							// "Activity" values below are prefixed with WEBURL.
							startDetail(typec, Constants.SERVERIP + param.split(",")[1]);
						}else if (typec.equals("ProductCategory")){
							startDetail(typec, Constants.SERVERIP + param.split(",")[1]);
						}

						if(typec.equals("SoftId")){
							SoftId = param.split(",")[1];
						}
						if(typec.equals("CategoryId")){
							CategoryId = param.split(",")[1];
						}
						if(typec.equals("Activity")){
							Intent i = new Intent(MainActivity.this, ProgrameDetailActivity.class);
							i.putExtra("param", Constants.WEBURL + param.split(",")[1]);
							startActivity(i);
						}
						
						if("ShoppingCart".equals(typec)){
							Intent i = new Intent(MainActivity.this,ShoppingCarActivity.class);
							i.putExtra("param", param);
							startActivity(i);
						}else if("OrderManager".equals(typec)){
							Intent i = new Intent(MainActivity.this,OrderManagerActivity.class);
							i.putExtra("param", Constants.SERVERIP + param.split(",")[1]);
							startActivity(i);
						}
					}
				}
			}
		}, "bridge");
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any page URL that contains "index" after its first character closes the screen.
				// Coupon and activity modes always close, and the product mode otherwise steps
				// back in WebView history.
				if(webView.getUrl().indexOf("index") > 0){
					finish();
				}else{
					if("ticket".equals(type) || "program".equals(type)){
						finish();
					}else{
						webView.goBack();
					}
				}
			}
		});
		// Reports use of this screen to the server once per onCreate.
		addClickEventToServer(138);
	}

	 /**
     * 根据类型跳转到商品分类或商品详情页面
     * @param type
     */
    private void startDetail(String type, String param){
    	// Types other than these two open nothing.
    	if(type.equals("ProductCategory")){
    		Intent i = new Intent(this,ProductListActivity.class);
			i.putExtra("param", param);
			startActivity(i);
    	}else if(type.equals("ProductDetail")){
    		Intent i = new Intent(this,DetailActivity.class);
			i.putExtra("param", param);
			startActivity(i);
    	}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean t = true;
		// The back key walks WebView history first; once there is none, the default handling runs
		// and closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();// goBack()表示返回WebView的上一页面
			t = true;
		} else {
			t = super.onKeyDown(keyCode, event);
		}
		return t;
	}

	/**
	 * 回调函数
	 * @param requestCode  请求参数
	 * @param resultCode   响应代码
	 * @param data
	 *
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "TradingAreaId" is expected as "area,category"; for example, "3,7" loads discount.html
		// with "&area=3&category=7".
		if (requestCode == REQUEST_CODE && resultCode == TradingAreaActivity.RESULT_CODE) {
			String params = data.getExtras().getString("TradingAreaId");

			url = Constants.WEBURL + "htmls/discount.html?token=" + LocationApplication.token +
					"&area=" + params.split(",")[0] + "&category=" + params.split(",")[1];
			webView.loadUrl(url);
		}
	}

	// Builds id/name rows for the popup list, with a first row "全部" whose id is empty. Any failure
	// is printed, and the rows added so far are returned, so the list may be empty or partial.
	List<Map<String, Object>> getData(){
		//数据
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();


		String url = Constants.QUERYURL + "yl/search/business/district.json";
		SyncHttp syncHttp = new SyncHttp();
		try
		{
			String returnStr = syncHttp.httpGet(url.toString(), null);
			if (DataUtil.isNotNullOrEmpty(returnStr))
			{
				JSONObject jObject = new JSONObject(returnStr);
				// Comparing the text form accepts both a JSON boolean true and the string "true".
				boolean isSuccessed = ("" + jObject.get("successed")).equals("true");
				//如果查询成功
				if (isSuccessed)
				{
					//获取实际内容
					JSONArray result = (JSONArray) jObject.get("result");

					Map<String,Object> map= new HashMap<String, Object>();
					map.put("id", "");
					map.put("name", "全部");
					list.add(map);
					for (int i = 0; i < result.length(); i++)
					{
						JSONObject data = result.getJSONObject(i);
						map=new HashMap<String, Object>();
						map.put("id", data.getString("ID"));
						map.put("name", data.getString("NAME"));
						list.add(map);
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return list;
	}

	// Sends type as the modularId query parameter; failures are printed and otherwise ignored.
	void addClickEventToServer(int type){
		SyncHttp http = new SyncHttp();
		String url = Constants.QUERYURL + "intranet/create/user/use/modular.json";
		String params = "modularId=" + type;
		try
		{
			http.httpGet(url, params);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Inner class, so it reads and writes the outer activity's url, webView and adapter; its
	// constructor calls getData and waits for that network call to return.
	public class AutoSortPopWindow extends PopupWindow {

		private View conentView;

		@SuppressLint("InflateParams")
		public AutoSortPopWindow(final Activity context){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.ticket_pop_view, null);
			setContentView(conentView);

			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			update();
			setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Sets the window alpha back to fully opaque half a second after the popup
					// closes.
					new Handler().postDelayed(new Runnable(){
						public void run() {
							//恢复窗口透明度
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					}, 500);
					
				}
			});
			//得到数据
			final List<Map<String, Object>> resultList = getData();

			adapter = new TicketPopListViewAdapter(MainActivity.this,resultList);

			ListView listView  = (ListView) conentView.findViewById(R.id.ticket_pop_listview);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dismiss();
					// Row 0 ("全部") has an empty id, so choosing it loads the coupon page with
					// "&category=" and no value.
					url = Constants.WEBURL + "htmls/discount.html?token=" + LocationApplication.token +
							"&category=" + resultList.get(position).get("id");
							webView.loadUrl(url);
				}
			});
		}

		//显示popupWindow
		public void showPopupWindow(View parent) {

			// Each call toggles: it shows the popup 10 pixels below parent if hidden and dismisses
			// it if already showing.
			if (!this.isShowing()) {

				this.showAsDropDown(parent, 0, 10);

			} else {
				this.dismiss();
			}
		}

	}
	
}
