/*
 * Shows one job posting, chosen by the "jobId" intent extra, and lets the user act on it. onCreate
 * finds the views in initView, then initData fills them from one synchronous HTTP GET. The same
 * response fills the benefits grid, the image grid and the recommended-job list, which are built
 * after initData returns. onClick dispatches every tap by view id to further synchronous requests:
 * apply, follow, unfollow, evaluate and resume lookup. These requests share the fields isApply,
 * isEvalua, contactName/contactTel, lon/lat and publishDate set by initData, and the static
 * isExistResume cache. Two inner PopupWindow classes supply the overflow menu and the call dialog.
 */
package com.i2.hire.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.i2.hire.adapter.JobListViewAdapter;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.friends.ImagePagerActivity;
import com.i2.hire.friends.MyGridAdapter;
import com.i2.hire.friends.MyListAdapter;
import com.i2.hire.friends.NoScrollGridView;
import com.i2.hire.personal.activity.PersonalResumeEditActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.MyLoadDialog;
import com.i2.hire.util.NetworkUtils;
import com.i2.hire.util.SetListViewHeight;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself is the click listener that initView registers on its buttons and
 * expand/collapse layouts, so onClick must handle every one of those ids.
 */
@SuppressLint("NewApi") public class JobDetailActivity extends Activity implements View.OnClickListener {
	private Button returnBtn, caredBtn ,careBtn,applyJobBtn,evaluationBtn,detailMoreBtn,shareBtn , showMapBtn;
	private LinearLayout upBtn , downBtn,cupBtn , cdownBtn;//招聘详情，公司介绍展开，收回
	private LinearLayout layout_intro,company_intro_layout,benefits_layout;
    private ListView listView;
    private Button tel;
    /**
     * Replaced in onCreate by the "jobId" extra; it is sent with the detail, follow, unfollow,
     * apply and evaluate requests and handed to LoginActivity so the login flow gets the same job.
     */
    private String jobId = "";
    /**
     * Filled from "publishDate" by initData and sent back with the follow and save requests; it
     * stays "" if the load fails.
     */
    private String publishDate = "";
	/**
	 * The contact name and phone are set by initData and passed into callPopView, whose call row
	 * dials that number.
	 */
	private String contactName;
	private String contactTel;

	// 用含字符串和引用图片的HashMap定义数据列表
	private List<Map<String, Object>> data_list;
	/**
	 * Created only when the response has a non-empty "benefits" string; otherwise the benefits
	 * section is hidden and this stays null.
	 */
	private SimpleAdapter sim_adapter;
	
	private NoScrollGridView gridView;
	private String[] imagePath;
	private String companyId = "";
	/**
	 * These are "true"/"false" strings copied from the detail response. They are compared with
	 * "true".equals, so a null or "" value after a failed load counts as "not true". isApply is
	 * also set to "true" after a successful submission in searchResume.
	 */
	private String isApply = "";
	private String isEvalua = "";
    
    private JobListViewAdapter adapter;
    private String lon = "", lat ="";//用于在查看地图控件上传
    private GridView benefitsGridView;
    /**
     * A comma-separated list of image paths relative to Constants.IMAGEURL, set by initData and
     * read later in onCreate.
     */
    private String imageUrls = "";
	private String companyNameValue;
    private MyLoadDialog  dialog;

	
	/**
	 * Static, so it is shared by every instance of this screen. It caches the server's "isExist"
	 * answer; "" means unknown and makes the tel and apply handlers query the server again. The
	 * apply handler resets it to "" first, while the tel handler reuses any cached value.
	 */
	public static String isExistResume = "";
    
    private TextView jobNeed,jobName,salary,needPeople,workAddreass,salaryDetail,workDateText,viewCount,companyName,
                    companyTypel,companyVisty,companySize,publishedTime,companyAddress,jobDesc,companyIntroText,wagesBenefits;
    private RatingBar ratingBar;
    Animation dropdown_mask_out;
    /**
     * Comes from the application object. initData stops it once a detail response arrives, and
     * getXy restarts it when a recommended job is opened.
     */
    private LocationClient mLocationClient;
    /**
     * Recommended jobs from "recommendList". It backs the list adapter, and item clicks read the
     * "jobId" key from it.
     */
    List<Map<String, Object>> newslist;
    private MyListAdapter mAdapter;
    private LinearLayout otherBenefitsLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Allows every thread-policy operation, network access included, on the main thread.
        // initData and the click handlers run their SyncHttp calls there. It is set before
        // super.onCreate so it already applies when the load runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
        StrictMode.setThreadPolicy(policy);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_detail);
		// Shown before the blocking load; initData cancels it after its try/catch, so it closes on
		// success, on an empty reply and on an exception.
		dialog = new MyLoadDialog(this);
		dialog.show();
		dropdown_mask_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
        // 获取传入的职位ID
        jobId = getIntent().getStringExtra("jobId"); 
        newslist = new ArrayList<Map<String, Object>>();
        data_list = new ArrayList<Map<String, Object>>();
		// Order matters. initView must run first because initData writes into the views it looks
		// up. initData must run before the adapter is built and before imageUrls is read below,
		// since it fills newslist and imageUrls.
		initView();
		initData();
		adapter = new JobListViewAdapter(this, newslist);
	    listView.setAdapter(adapter);
	    SetListViewHeight setListViewHeight = new SetListViewHeight();
	    setListViewHeight.setListViewHeightBasedOnChildren(listView);
	    
	    // A tap restarts location updates, opens a fresh copy of this activity for the tapped
	    // job's id and finishes the current one. The back stack therefore keeps one detail screen
	    // instead of growing with every recommended job viewed.
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				getXy();
				Intent intent = new Intent(JobDetailActivity.this,JobDetailActivity.class);
				intent.putExtra("jobId", ""+newslist.get(position).get("jobId"));
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.dropdown_in, R.anim.dropdown_in);
			}
	    	
	    });
	    // imageUrls stays "" when the load fails or the server sends none, and the grid is then
	    // hidden. Example: "a.jpg,b.jpg" becomes two entries, Constants.IMAGEURL+"a.jpg" and
	    // Constants.IMAGEURL+"b.jpg".
	    if (DataUtil.isNotNullOrEmpty(imageUrls)) {
			imagePath = imageUrls.split(",");//截取为一个数组
			// Declared final so the anonymous click listener below can capture it and pass the
			// whole array, plus the tapped index, to imageBrower.
			final String[] imgUrls = new String[imagePath.length];
			// 拼接
			for (int i = 0; i < imagePath.length; i++) {
				imgUrls[i] = Constants.IMAGEURL + imagePath[i];
			}
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new MyGridAdapter(imgUrls,
					getApplicationContext()));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, imgUrls);
					
				}
			});
		}else{
			gridView.setVisibility(View.GONE);
		}
	}
	/**
	 * Loads the job by jobId with a fixed userId of 1 and the current coordinates from
	 * LocationApplication. Example: jobId "42" gives
	 * "jobId=42&userId=1&currentLon=..&currentLat=..". getString throws when a key is missing. Any
	 * such failure jumps to the catch, so fields set before it keep the new text and later views
	 * keep their layout text. newslist may also end up only partly filled.
	 */
	void initData(){
		String url = Constants.QUERYURL + "yh/search/company/job/detail.json";
		SyncHttp syncHttp = new SyncHttp();
	    String params = "jobId="+jobId+"&userId="+1+"&currentLon="+LocationApplication.lon+"&currentLat="+LocationApplication.lat;
	    try {
	   	   	String retStr = syncHttp.httpGet(url.toString(), params); //called the sync httpGet method
	   	   	if( DataUtil.isNotNullOrEmpty(retStr)){
	   	   		// Location updates are stopped only once a non-empty response arrives. On an
	   	   		// empty response or any exception, they keep running and the views keep their
	   	   		// layout text; the load dialog is cancelled in every case, after the catch.
				mLocationClient.stop();
	   	   		JSONObject result = new JSONObject(retStr);
	   	   		JSONObject dataResult = result.getJSONObject("companyJob");
	   	   		// Kept as the raw strings from the response and forwarded unchanged to
	   	   		// ShowMapActivity as the "lon" and "lat" extras.
	   	   		lon = dataResult.getString("lon");
	   	   		lat = dataResult.getString("lat");
				contactName = dataResult.getString("contactUserName");
				contactTel = dataResult.getString("contactMobile");
	   	   		jobName.setText(dataResult.getString("jobName"));
	   	   		salary.setText(dataResult.getString("wages"));
	   	   		salaryDetail.setText(dataResult.getString("jobBenefits"));
	   	   		workDateText.setText(dataResult.getString("workTime"));
	   	   		needPeople.setText(dataResult.getString("peopleNumber"));
	   	   		workAddreass.setText(dataResult.getString("workAddress"));
	   	   		// An empty browse count is shown as "0" rather than left blank.
	   	   		if(DataUtil.isNotNullOrEmpty( dataResult.getString("browseCount"))){
	   	   			viewCount.setText(dataResult.getString("browseCount"));
	   	   		}else{
	   	   			viewCount.setText("0");
	   	   		}
				// Overrides the "companyName" extra read in initView; that extra survives only if
				// the load fails before this line.
				companyNameValue = dataResult.getString("companyName");
				companyName.setText(dataResult.getString("companyName"));
				companyTypel.setText(dataResult.getString("companyIndustry"));
				companyVisty.setText(dataResult.getString("companyType"));
				companySize.setText(dataResult.getString("companyScale"));
				publishedTime.setText(dataResult.getString("publishDateView"));
				publishDate = dataResult.getString("publishDate");
				companyAddress.setText(dataResult.getString("companyAddress"));
				companyIntroText.setText(dataResult.getString("introduction"));
				jobDesc.setText(dataResult.getString("description"));
				jobNeed.setText(dataResult.getString("qualification"));
				// An empty wagesBenefits hides the whole other-benefits layout instead of showing
				// an empty text.
				if(DataUtil.isNotNullOrEmpty( dataResult.getString("wagesBenefits"))){
					wagesBenefits.setText(dataResult.getString("wagesBenefits"));
				}else{
					otherBenefitsLayout.setVisibility(View.GONE);
				}
				companyId = dataResult.getString("companyId");
				// Both flags come from the top-level object, not from "companyJob". Already
				// applied and not yet evaluated makes the rating bar editable. Applied and
				// evaluated shows the stored level and locks the bar. Not applied locks the bar
				// and the evaluation button.
				isApply =result.getString("isApply");
				isEvalua = result.getString("isEvalua");
				/*
				 * 判断是否投递过，决定评论按钮的显示
				 */
				if("true".equals(isApply)){
					applyJobBtn.setText("已投递");
					applyJobBtn.setClickable(false);
					if("false".equals(isEvalua)){
						evaluationBtn.setClickable(true);
						ratingBar.setIsIndicator(false);
					}else{
						evaluationBtn.setText("已评价");
						evaluationBtn.setClickable(false);
						ratingBar.setIsIndicator(true);
						// A non-numeric "evaluaLevel" makes parseFloat throw. The outer catch then
						// skips the benefits, follow state, image URLs and recommendations that
						// follow.
						ratingBar.setRating(Float.parseFloat(result.getString("evaluaLevel")));
					}
				}else{
					evaluationBtn.setClickable(false);
					ratingBar.setIsIndicator(true);
				}
				
				
				// The keys "image" and "text" in each data_list map are bound, in that order, to
				// R.id.image and R.id.text of grid_view_job_detail.
				String[] from= new String[]{"image","text"};
				int[] to = new int[]{R.id.image,R.id.text};
				if(DataUtil.isNotNullOrEmpty(dataResult.getString("benefits"))){
					initBenefitsData( dataResult.getString("benefits"));
					sim_adapter = new SimpleAdapter(this,data_list,R.layout.grid_view_job_detail,from,to);
					benefitsGridView.setAdapter(sim_adapter);
				}else{
					benefits_layout.setVisibility(View.GONE);
				}
				
				// Only a true value swaps the buttons; false leaves the follow and followed
				// buttons as the layout defines them.
				if(result.getBoolean("isAttention")){
					caredBtn.setVisibility(View.VISIBLE);
					careBtn.setVisibility(View.GONE);
				}
				imageUrls = dataResult.getString("imageUrl");
				
				// result.get throws if "recommendList" is missing, and the cast throws if it is
				// not an array. Each element becomes a map of eight string fields for the list
				// adapter.
				JSONArray array =(JSONArray) result.get("recommendList");
				if(DataUtil.isNotNullOrEmpty(array)){
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("benefit", obj.getString("benefit"));
						map.put("distance", obj.getString("distance"));
						map.put("jobId", obj.getString("jobId"));
						map.put("companyName", obj.getString("companyName"));
						map.put("jobName", obj.getString("jobName"));
						map.put("wages", obj.getString("wages"));
						map.put("userEvaluaCount", obj.getString("userEvaluaCount"));
						map.put("publishDate", obj.getString("publishDate"));
						newslist.add(map);
					}
				}
				
	   	   	}
	    } catch (Exception e) {
	   	   	e.printStackTrace();
	    }
	    dialog.cancel();
	}
	

	/**
	 * Resolves every view used later and registers this activity as click listener. The
	 * companyName extra read here is only a fallback until initData replaces it.
	 */
	public void initView() {
		
		// 获取标签对象
		jobNeed = (TextView)findViewById(R.id.detail_job_need);
		jobName = (TextView)findViewById(R.id.detail_job_name);
		salary = (TextView)findViewById(R.id.detail_salary);
		needPeople = (TextView)findViewById(R.id.detail_need_people);
		workAddreass = (TextView)findViewById(R.id.detail_work_address);
		salaryDetail = (TextView)findViewById(R.id.detail_salary_detail);
		workDateText = (TextView)findViewById(R.id.detail_work_time);
		viewCount = (TextView)findViewById(R.id.detail_view_count);
		companyName = (TextView)findViewById(R.id.detail_company_name);
		companyTypel = (TextView)findViewById(R.id.detail_company_type);
		companyVisty = (TextView)findViewById(R.id.detail_company_visty);
		companySize = (TextView)findViewById(R.id.detail_company_size);
		publishedTime = (TextView)findViewById(R.id.detail_publish_time);
		companyAddress = (TextView)findViewById(R.id.detail_company_address);
		companyNameValue = getIntent().getStringExtra("companyName");
		
		layout_intro = (LinearLayout)findViewById(R.id.linearLayout_intro);
		company_intro_layout= (LinearLayout)findViewById(R.id.company_intro_layout);
		companyIntroText = (TextView)findViewById(R.id.detail_company_intro_text);
		jobDesc = (TextView)findViewById(R.id.detail_job_desc);
		wagesBenefits = (TextView)findViewById(R.id.detail_company_wagesBenefits);
		ratingBar = (RatingBar)findViewById(R.id.room_ratingbar);
		
		//button、image、LinearLayout类型
		returnBtn = (Button)findViewById(R.id.job_detail_return);
		returnBtn.setOnClickListener(this);
		careBtn = (Button)findViewById(R.id.detail_attion_btn);
		careBtn.setOnClickListener(this);
		caredBtn = (Button)findViewById(R.id.detail_attiond_btn);
		caredBtn.setOnClickListener(this);
		upBtn = (LinearLayout)findViewById(R.id.upBtn);
		upBtn.setOnClickListener(this);
		downBtn = (LinearLayout)findViewById(R.id.downBtn);
		downBtn.setOnClickListener(this);
		cupBtn = (LinearLayout)findViewById(R.id.company_intro_upBtn);
		cupBtn.setOnClickListener(this);
		cdownBtn = (LinearLayout)findViewById(R.id.company_intro_downBtn);
		cdownBtn.setOnClickListener(this);
		showMapBtn = (Button)findViewById(R.id.show_map_btn);
		showMapBtn.setOnClickListener(this);
		detailMoreBtn = (Button)findViewById(R.id.job_detail_more);
		detailMoreBtn.setOnClickListener(this);
		applyJobBtn = (Button)findViewById(R.id.detail_apply_job);
		applyJobBtn.setOnClickListener(this);
		evaluationBtn = (Button)findViewById(R.id.job_detail_evaluation_btn);
		evaluationBtn.setOnClickListener(this);
		tel = (Button)findViewById(R.id.detail_tel);
		tel.setOnClickListener(this);
		listView =(ListView)findViewById(R.id.recommend_jobListView);
		
		gridView = (NoScrollGridView) findViewById(R.id.job_detail_gridView);
		benefitsGridView = (GridView) findViewById(R.id.benefits_gview);
		benefits_layout = (LinearLayout) findViewById(R.id.benefits_layout);
		shareBtn = (Button)findViewById(R.id.detail_share);
		shareBtn.setOnClickListener(this);
		otherBenefitsLayout = (LinearLayout)findViewById(R.id.other_benefits_layout);
	
	}

	/**
	 * Each expand/collapse pair keeps exactly one of its two buttons visible. The down button
	 * shows the section and the up button, and the up button reverses that.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_detail_return:
			JobAndCompanyActivity.isFromDetail = true; 
			finish();
		    overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case R.id.job_detail_more:
			AutoSortPopWindow addPopWindow = new AutoSortPopWindow(this);
			addPopWindow.showPopupWindow(detailMoreBtn);
			break;
		case R.id.company_intro_downBtn:
			company_intro_layout.setVisibility(View.VISIBLE);
			cupBtn.setVisibility(View.VISIBLE);
			cdownBtn.setVisibility(View.GONE);
			break;
		case R.id.company_intro_upBtn:
			company_intro_layout.setVisibility(View.GONE);
			cupBtn.setVisibility(View.GONE);
			cdownBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.downBtn:
			layout_intro.setVisibility(View.VISIBLE);
			upBtn.setVisibility(View.VISIBLE);
			downBtn.setVisibility(View.GONE);
			break;
		case R.id.upBtn:
			layout_intro.setVisibility(View.GONE);
			upBtn.setVisibility(View.GONE);
			downBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.show_map_btn:
			Intent intent = new Intent(this,ShowMapActivity.class);
			// The extra key is spelled "comapnyName", so the receiving activity must read that
			// exact key.
			intent.putExtra("comapnyName", companyNameValue);
			intent.putExtra("lon", lon);
			intent.putExtra("lat", lat);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			startActivity(intent);
			break;
		// The isApply check runs first; after a failed load isApply is "", which falls through to
		// the rating check. The rating is truncated to int: 0.5 becomes 0 and asks for a score,
		// while 3.5 is sent as level 3.
		case R.id.job_detail_evaluation_btn:
			//调用評價接口，評價後不能再評價
			if("false".equals(isApply)){
				Toast.makeText(this, "投递后才能评价哟！", Toast.LENGTH_SHORT).show();
			}else if((int)ratingBar.getRating() == 0  ){
			    Toast.makeText(this, "请打分！", Toast.LENGTH_SHORT).show();
			}
			else{
				if(evaluateJob(jobId,(int)ratingBar.getRating())){
					Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
					evaluationBtn.setText("已评价");
					evaluationBtn.setClickable(false);
					ratingBar.setIsIndicator(true);
				}else{
					Toast.makeText(this, "评价失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		// Following needs a login token. Without one it opens LoginActivity with
		// "isFromJobList"="4" and the jobId, then finishes this screen.
		case R.id.detail_attion_btn:
			if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
				if(careJob()){
					careBtn.setVisibility(View.GONE);
					caredBtn.setVisibility(View.VISIBLE);
				}
			}else{
				Intent intent1 = new Intent(this,LoginActivity.class);
                intent1.putExtra("isFromJobList", "4");
                intent1.putExtra("jobId", jobId);
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}
			
			break;
		// Unfollowing makes no token check; the buttons swap back only when cancleCareJob reports
		// success.
		case R.id.detail_attiond_btn:
			if(cancleCareJob()){
				caredBtn.setVisibility(View.GONE);
				careBtn.setVisibility(View.VISIBLE);
			}
			break;
		// Calling needs both an existing resume and a prior application. With no cached answer the
		// server is queried first; the same decision then runs with a fresh or a cached
		// isExistResume. Only the queried path adds "isFromJobDetail" to the resume editor intent.
		case R.id.detail_tel:
			//要求有简历且投递过才能打电话
			
			if(DataUtil.isNullOrEmpty(isExistResume)){
				String url = Constants.QUERYURL + "yh/search/owner/resume.json";
				SyncHttp syncHttp = new SyncHttp();
				try {
					String retStr = syncHttp.httpGet(url.toString(), ""); // called
																			// the
																			// sync
																			// httpGet
																			// method
					if (DataUtil.isNotNullOrEmpty(retStr)) {
						JSONObject result = new JSONObject(retStr);
						result.optJSONArray("result");
						// The cache stores the raw string, while the branch below uses getBoolean.
						// getBoolean accepts a JSON boolean or the strings "true"/"false", so the
						// cached and live checks agree for those values.
						isExistResume = result.getString("isExist");
						if (result.getBoolean("isExist")) {
							if ("true".equals(isApply)) {
								callPopView pop = new callPopView(this,contactName,contactTel);
								pop.showPopupWindow(tel);
								// A transparent but non-null background is what lets outside
								// touches dismiss the popup.
								ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
								pop.setBackgroundDrawable(cd);
								// Dims this window to 0.4 alpha while the call popup is up.
								// callPopView restores 1.0 on dismiss, after a 400 ms delay.
								WindowManager.LayoutParams lp = getWindow().getAttributes();
								lp.alpha = 0.4f;
								getWindow().setAttributes(lp);
							} else {
								Toast.makeText(this, "投递后才能电话咨询哟", Toast.LENGTH_SHORT).show();

							}
						} else {
							Toast.makeText(this, "完善简历后，才能电话咨询哟", Toast.LENGTH_SHORT).show();
							Intent intent2 = new Intent(this,PersonalResumeEditActivity.class);
							intent2.putExtra("isFromJobDetail", "true");
							intent2.putExtra("isAdd", "true");
							startActivity(intent2);
							overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
						}
					} else {
						Toast.makeText(this,"操作失败，请尝试再次操作", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				
				if("true".equals(isExistResume)){
					if ("true".equals(isApply)) {
						callPopView pop = new callPopView(this,contactName,contactTel);
						pop.showPopupWindow(tel);
						ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
						pop.setBackgroundDrawable(cd);
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
					} else {
						Toast.makeText(this, "投递后才能电话咨询哟", Toast.LENGTH_SHORT).show();

					}
				}else{
					Toast.makeText(this, "完善简历后，才能电话咨询哟", Toast.LENGTH_SHORT).show();
					Intent intent2 = new Intent(this,PersonalResumeEditActivity.class);
					intent2.putExtra("isAdd", "true");
					startActivity(intent2);
					overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
				}
				

			}
			
			
			
			
			break;
		case R.id.detail_apply_job:
			// Clearing the cache makes searchResume query the server again on every apply tap.
			isExistResume="";
			if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
				searchResume();
			}else{
				Intent intent1 = new Intent(this,LoginActivity.class);
                intent1.putExtra("isFromJobList", "4");
                intent1.putExtra("jobId", jobId);
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Options must be set before start, so InitLocation runs first. The client is the one shared
	 * through the application object.
	 */
	public void getXy() {
		InitLocation();
		mLocationClient.start();
	}

	/**
	 * 初始化定位相关配置
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Requests a new location fix every 1000 ms while the client runs.
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		mLocationClient.setLocOption(option);
		
	}
	
	
	/**
     * 显示大图
     */
    private void imageBrower(int position, String[] urls2) {
        // ImagePagerActivity receives the full URL array plus the tapped index, so it can open at
        // the tapped image.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // 图片地址集合
        
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
	
	/**
	 * Overflow menu anchored under the more button. Both of its rows open YouHuoActivity when a
	 * login token exists and otherwise send the user to login with this jobId.
	 */
	public class AutoSortPopWindow extends PopupWindow {
		private View conentView;

		@SuppressLint("InflateParams") public AutoSortPopWindow(Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popowindow_detail_my, null);
			setContentView(conentView);
			// The width is a fixed 200 pixels; the height wraps the inflated menu.
			setWidth(200);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);// 设置弹窗内可点击
			setOutsideTouchable(true); //设置弹窗外可点击
			// A non-null background together with outside-touchable lets taps outside the menu
			// dismiss it.
			setBackgroundDrawable(new BitmapDrawable());//获得弹窗焦点
			update();
			RelativeLayout re_save = (RelativeLayout)conentView.findViewById(R.id.detail_my_apply);
			re_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { //设置自己的点击事件
					if (DataUtil.isNotNullOrEmpty(LocationApplication.token)) {
						Intent intent = new Intent(JobDetailActivity.this,YouHuoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);//动画效果
						dismiss();
					} else {
						Intent intent1 = new Intent(JobDetailActivity.this, LoginActivity.class);
						intent1.putExtra("isFromJobList", "4");
                        intent1.putExtra("jobId", jobId);
						startActivity(intent1);
						finish();
						overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
					}
				}
			});
			
			RelativeLayout re_care = (RelativeLayout)conentView.findViewById(R.id.detail_my_care);
			re_care.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { //设置自己的点击事件
					if (DataUtil.isNotNullOrEmpty(LocationApplication.token)) {
						Intent intent = new Intent(JobDetailActivity.this,YouHuoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);//动画效果
						dismiss();
					} else {
						Intent intent1 = new Intent(JobDetailActivity.this, LoginActivity.class);
						intent1.putExtra("isFromJobList", "4");
                        intent1.putExtra("jobId", jobId);
						startActivity(intent1);
						finish();
						overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
					}
				}
			});
		}
		/**
		 * 显示popupWindow
		 * @param parent
		 */
		public void showPopupWindow(View parent) {
			// Acts as a toggle: the first call shows the menu 2 px below the anchor, and a second
			// call while it is showing dismisses it.
			if (!this.isShowing()) {
				showAsDropDown(parent, 0, 2);
			} else {
				this.dismiss();
			}
		}
	}
	
	/**
	 * 电话和取消的弹出界面
	 */
	public class callPopView extends PopupWindow {
		/**
		 * Centered popup that shows "name:phone" and offers call and cancel rows. It dims the
		 * activity window while open and restores the window on dismiss.
		 */
		private View view;
		private String conactName = "";
		private String contactTel = "";
		/**
		 * The call listener uses the final constructor parameter contactTel, which shadows the
		 * field of the same name.
		 */
		public callPopView(Activity context, String  contactName, final String contactTel) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.call_popview, null);
			conactName = contactName;
			setContentView(view);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);// 设置弹窗内可点击
			setOutsideTouchable(true); //设置弹窗外可点击
			setBackgroundDrawable(new BitmapDrawable());//获得弹窗焦点
			setAnimationStyle(R.style.popwin_anim_style);
			update();
			this.setOnDismissListener(new PopupWindow.OnDismissListener(){

				@Override
				public void onDismiss() {
					
					// The Handler is created on the thread running onDismiss, and the Runnable
					// resets the activity window's alpha 400 ms later.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							// 恢复窗口透明度
							
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					}, 400);
				}

			});
			TextView content = (TextView)view.findViewById(R.id.call_popview_content);
			
			content.setText(conactName+":"+contactTel);
			LinearLayout callLayout = (LinearLayout)view.findViewById(R.id.call_popview_call_layout);
			LinearLayout cancleLayout = (LinearLayout)view.findViewById(R.id.call_popview_cancle_layout);
			callLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Dialing is attempted only when NetworkUtils reports a usable SIM. Otherwise
					// a centered long toast is shown and the popup stays open.
					if (!NetworkUtils.isCanUseSim(JobDetailActivity.this)) {
						Toast toast= Toast.makeText(JobDetailActivity.this,
								"SIM卡状态异常！",Toast.LENGTH_LONG);  
							toast.setGravity(Gravity.CENTER, 0, 0);  
							toast.show();  
					} else {
						Intent intent1 = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + contactTel));
						startActivity(intent1);
					}
				}
			});
			cancleLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		/**
		 * 显示popupWindow
		 * @param parent
		 */
		public void showPopupWindow(View parent) {
			// The dismiss branch also restores full alpha at once, and onDismiss restores it again
			// 400 ms later.
			if (!this.isShowing()) {
				showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss(); 
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				
			}
		}
	}
	
	/**
	 * 收藏接口
	 */
	boolean saveJob() {
		// Returns false on an empty response, on "successed" being false or on any exception such
		// as a missing key; otherwise it returns true. The fixed userId 1 matches the detail
		// request.
		boolean flag = true;
		String url = Constants.QUERYURL + "yh/collection/job.json";
		SyncHttp syncHttp = new SyncHttp();
		String params = "jobId=" + jobId + "&publishDate="+publishDate+"&userId=" + 1;
		try {
			String retStr = syncHttp.httpGet(url.toString(), params); // called
																		// the
																		// sync
																		// httpGet
																		// method
			if (!DataUtil.isNotNullOrEmpty(retStr)) {
				flag = false;
			} else {
				JSONObject result = new JSONObject(retStr);
				if (result.getBoolean("successed") == false) {
					flag = false;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
	/**
	 * Same result rules as saveJob, but it sends jobId and publishDate to the attention endpoint
	 * and shows a toast on success. The caller swaps the follow buttons only when this returns
	 * true.
	 */
	boolean careJob() {
		boolean flag = true;
		String url = Constants.QUERYURL + "yh/attention/job.json";
		SyncHttp syncHttp = new SyncHttp();
		String params = "jobId=" + jobId + "&publishDate="+publishDate;
		try {
			String retStr = syncHttp.httpGet(url.toString(), params); // called
																		// the
																		// sync
																		// httpGet
																		// method
			if (!DataUtil.isNotNullOrEmpty(retStr)) {
				flag = false;
			} else {
				JSONObject result = new JSONObject(retStr);
				if (result.getBoolean("successed") == false) {
					flag = false;
				} else {
					Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
	
	/**
	 * Sends only jobId. It returns false on an empty reply, on "successed" false or on an
	 * exception, and the followed button then stays visible.
	 */
	boolean cancleCareJob() {
		boolean flag = true;
		String url = Constants.QUERYURL + "yh/delete/job/attention.json";
		SyncHttp syncHttp = new SyncHttp();
		String params = "jobId=" + jobId ;
		try {
			String retStr = syncHttp.httpGet(url.toString(), params); // called
																		// the
																		// sync
																		// httpGet
																		// method
			if (!DataUtil.isNotNullOrEmpty(retStr)) {
				flag = false;
			} else {
				JSONObject result = new JSONObject(retStr);
				if (result.getBoolean("successed") == false) {
					flag = false;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
	
	/**
	 * Turns the comma-separated benefit labels into icon/text cells appended to data_list. Nothing
	 * is cleared first, so a second call would add duplicate cells. Example: "包吃,年终奖" yields a bc
	 * cell "包吃" and a wx cell "其他".
	 */
	void initBenefitsData(String benefits){
		if(DataUtil.isNotNullOrEmpty(benefits)){
			String[] benefitsArray = benefits.split(",");
			for(String str:benefitsArray){
				Map<String,Object> map  = new HashMap<String, Object>();
				if(str.equals("五险")){
					map.put("image", R.drawable.wx);
					map.put("text", "五险");
				}else if(str.equals("一金")){
					map.put("image", R.drawable.wx);
					map.put("text", "一金");
				}else if(str.equals("包吃")){
					map.put("image", R.drawable.bc);
					map.put("text", "包吃");
				}else if(str.equals("包住")){
					map.put("image", R.drawable.bz);
					map.put("text", "包住");
				}else if(str.equals("话补")){
					map.put("image", R.drawable.hb);
					map.put("text", "话补");
				}else if(str.equals("餐补")){
					map.put("image", R.drawable.cb);
					map.put("text", "餐补");
				}else if(str.equals("交通补助")){
					map.put("image", R.drawable.jtbz);
					map.put("text", "交通补助");
				}else {
					// Any label not matched above is shown as "其他" with the wx icon, so the
					// original label text is not displayed.
					map.put("image", R.drawable.wx);
					map.put("text", "其他");
				}
				data_list.add(map);
			}
		}
	}
	
	 /**
	  * Same resume check as the tel handler, but a confirmed resume leads to submitting the
	  * application. A missing resume opens the resume editor in add mode. An empty reply shows a
	  * retry toast, while exceptions are only printed.
	  */
	 void searchResume() {
			if (DataUtil.isNullOrEmpty(isExistResume)) {
				String url = Constants.QUERYURL + "yh/search/owner/resume.json";
				SyncHttp syncHttp = new SyncHttp();
				try {
					String retStr = syncHttp.httpGet(url.toString(), ""); // called
																			// the
																			// sync
																			// httpGet
																			// method
					if (DataUtil.isNotNullOrEmpty(retStr)) {
						// 有数据
						List<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> buildingList = new ArrayList<Map<String, Object>>();
						JSONObject result = new JSONObject(retStr);
						// The array itself is discarded, but getJSONArray throws when "result" is
						// missing or not an array, which skips the rest of this block.
						result.getJSONArray("result");
						isExistResume = result.getString("isExist");
						if (result.getBoolean("isExist")) {
							// 调用投递接口，进行投递
							boolean flag = submitResume(jobId, LocationApplication.token);
							// Success mirrors the server state locally: it enables evaluation,
							// locks the apply button and sets isApply to "true", so the evaluate
							// and call handlers work without a reload.
							if (flag) {
								Toast.makeText(this, "投递成功,七天内不能重复投递", Toast.LENGTH_SHORT).show();
								evaluationBtn.setClickable(true);
								ratingBar.setIsIndicator(false);
								applyJobBtn.setText("已投递");
								applyJobBtn.setClickable(false);
								isApply = "true";
							} else {
								Toast.makeText(this, "投递失败，请重新投递", Toast.LENGTH_SHORT).show();
							}
						} else {
							Intent intent = new Intent(this,PersonalResumeEditActivity.class);
							intent.putExtra("isAdd", "true");
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
						}

					} else {
						Toast.makeText(this,"操作失败，请尝试再次操作", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if ("true".equals(isExistResume)) {
					// 调用投递接口，进行投递
					boolean flag = submitResume(jobId, LocationApplication.token);
					if (flag) {
						Toast.makeText(this, "投递成功,七天内不能重复投递", Toast.LENGTH_SHORT).show();
						evaluationBtn.setClickable(true);
						ratingBar.setIsIndicator(false);
						applyJobBtn.setText("已投递");
						applyJobBtn.setClickable(false);
						isApply = "true";
					} else {
						Toast.makeText(this, "投递失败，请重新投递", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(this, PersonalResumeEditActivity.class);
					intent.putExtra("isAdd", "true");
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				}
			}
		}
		
		

		/**
		 * The caller passes the login token as resumeId. The method returns false on an empty
		 * reply, on "successed" false or on an exception.
		 */
		boolean submitResume(String jobId, String resumeId) {
			boolean flag = true;

			String url = Constants.QUERYURL + "yh/apply/job.json";
			SyncHttp syncHttp = new SyncHttp();
			String params = "jobId=" + jobId + "&resumeId="
					+ resumeId;
			try {
				String retStr = syncHttp.httpGet(url.toString(), params); // called
																			// the
																			// sync
																			// httpGet
																			// method
				if(DataUtil.isNotNullOrEmpty(retStr)){
					JSONObject result = new JSONObject(retStr);
					if(!result.getBoolean("successed")){
						flag = false;
						// A "logined_false" message sends the user to login with this jobId and
						// finishes the activity. The caller still shows its failure toast because
						// false is returned.
						if(DataUtil.isNotNullOrEmpty(result.getString("message"))&&"logined_false".equals(result.getString("message"))){
						   Intent intent1 = new Intent(this,LoginActivity.class);
						   intent1.putExtra("isFromJobList", "4");
	                       intent1.putExtra("jobId", jobId);
	                       startActivity(intent1);
	                       finish();
	                       overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
						}
					
					}
				}else{
					flag = false;
				}
						

			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
			return flag;

		}
		
		/**
		 * Posts the whole-number rating for jobId. Its result follows the same rules as
		 * submitResume, without the login redirect.
		 */
		boolean evaluateJob(String jobId, int levelNum) {
			boolean flag = true;

			String url = Constants.QUERYURL + "yh/create/job/evalua.json";
			SyncHttp syncHttp = new SyncHttp();
			String params = "jobId=" + jobId + "&level="+levelNum;
			try {
				String retStr = syncHttp.httpGet(url.toString(), params); // called
																			// the
																			// sync
																			// httpGet
																			// method
				if(DataUtil.isNotNullOrEmpty(retStr)){
					JSONObject result = new JSONObject(retStr);
					if(!result.getBoolean("successed")){
						flag = false;
					}
				}else{
					flag = false;
				}
						

			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
			return flag;

		}
}
