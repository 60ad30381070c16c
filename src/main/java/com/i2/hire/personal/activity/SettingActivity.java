/*
 * Settings screen: onCreate works out the cache size first, so loadView can show it as soon as the
 * views are bound. After that, every tap reaches onClick, which branches on the view id. Some
 * branches open another screen. One runs a Umeng update check and reports the result through a
 * listener. One empties the app and image caches and one logs out. Logout resets static fields in
 * LocationApplication and LoginActivity, clears the "tokenSharedPreferences" file and then opens
 * LoginActivity.
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.activity.FeedBackActivity;
import com.i2.hire.activity.LoginActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.DataCleanManager;
import com.melsaro.youtao.R;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 关于我们Activity
 *
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private Button returnBtn;

	/*悠淘*/
	private RelativeLayout mine_about_yt ;
	/** 反馈 */
	private RelativeLayout feedBackLayout;
	/** 用户协议 */
	private RelativeLayout mineAboutAgreementLayout;
	/** 清空缓存 */
	private RelativeLayout mine_clear_cache;
	/** 版本更新 */
	private RelativeLayout mine_about_version;
	/**推出登陆按钮*/
	private Button login_out_btn;
	
	/** 缓存的大小  */
	private TextView mine_cache_size;
	/*缓存值*/
	private String cachSize = "" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the size lookup throws, cachSize keeps its empty-string start value, so the label is
		// blank rather than missing.
		try {
			// Concatenating with "" turns whatever getTotalCacheSize returns into the String that
			// is later put on the label.
			cachSize = "" + DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e){
			e.printStackTrace();
		}
		loadView();
	}

	/**
	 * 加载布局
	 */
	void loadView() {
		// The layout has to be set before any findViewById below, or those lookups have no view
		// tree to search.
		setContentView(R.layout.mine_about_activity);
		
		//返回
		returnBtn = (Button) findViewById(R.id.v4_setting_return_btn);
		returnBtn.setOnClickListener(this);
		//悠淘
		mine_about_yt = (RelativeLayout) findViewById(R.id.mine_about_yt);
		mine_about_yt.setOnClickListener(this);
		//反馈
		feedBackLayout = (RelativeLayout) findViewById(R.id.mine_feed_back);
		feedBackLayout.setOnClickListener(this);
		//用户协议
		mineAboutAgreementLayout = (RelativeLayout) findViewById(R.id.mine_about_agreement);
		mineAboutAgreementLayout.setOnClickListener(this);
		//清除缓存
		mine_clear_cache = (RelativeLayout) findViewById(R.id.mine_clear_cache);
		mine_clear_cache.setOnClickListener(this);
		//缓存的大小
		mine_cache_size = (TextView) findViewById(R.id.mine_cache_size);
		// Shows the value computed in onCreate; while the screen is open only the clear-cache
		// branch changes this label again.
		mine_cache_size.setText(cachSize);
		//退出登陆
		login_out_btn = (Button) findViewById(R.id.login_out_btn);
		login_out_btn.setOnClickListener(this);
		//版本更新
		mine_about_version = (RelativeLayout)findViewById(R.id.mine_about_version);
		mine_about_version.setOnClickListener(this);
	}

	/**
	 * 实现接口
	 */
	@Override
	public void onClick(View v) {
		// Only the about branch uses this variable; the other branches build their own local
		// intents.
		Intent intent = null;
		switch(v.getId()){
		case R.id.v4_setting_return_btn:
			finish();
			// Called right after finish so the closing screen slides out with the same left/right
			// animation the other branches use.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case R.id.mine_about_yt:
			intent = new Intent(this,AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case R.id.mine_about_agreement:
			Intent intentA = new Intent(this,UserAgreementActivity.class);
			startActivity(intentA);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case R.id.mine_about_version:
	         // The check runs on any network type, and the SDK's own popup is off, so the listener
	         // below decides what the user sees.
	         UmengUpdateAgent.setUpdateOnlyWifi(false);	
	         UmengUpdateAgent.setUpdateAutoPopup(false);
	         
	         // Only these four statuses are handled; any other value shows nothing.
	         UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	             @Override
	             public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
	         switch (updateStatus) {
	         case UpdateStatus.Yes: // has update
	        	 // Passes the response to the SDK dialog, which offers the download.
	        	 UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
	             break;
	         case UpdateStatus.No: // has no update
	        	 Toast.makeText(SettingActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
	             break;
	         case UpdateStatus.NoneWifi: // none wifi
	        	 Toast.makeText(SettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
	             break;
	         case UpdateStatus.Timeout: // time out
	        	 Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
	             break;
	             }
	         }
	         });
	         
	         // Starts the check; the listener was registered just above, so the result is
	         // delivered to it.
	         UmengUpdateAgent.update(this);
			break;
		case R.id.mine_feed_back:
			Intent intentF = new Intent(this,FeedBackActivity.class);
			startActivity(intentF);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case R.id.mine_clear_cache:
			// Clears the app's data and then the image loader's own cache folder, then the
			// in-memory and disk caches of the shared static image loader.
			DataCleanManager.cleanApplicationData(this);
			DataCleanManager.deleteFilesByDirectory(StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/hire/Cache"));
			LocationApplication.imageLoader.clearMemoryCache();
			LocationApplication.imageLoader.clearDiscCache();
			// Sets the label to a fixed text instead of measuring again after the deletes.
			mine_cache_size.setText("0.0M");
			break;
		case R.id.login_out_btn:
			// Resets the static login state, then clears every key in "tokenSharedPreferences",
			// not just the token.
			LocationApplication.token = "" ;
			LoginActivity.isLogined = false;
			LoginActivity.currentUserName = "";
			LoginActivity.password = "";
			LoginActivity.userId = "";
			LoginActivity.currentUserImage = "";
			SharedPreferences settings = getSharedPreferences("tokenSharedPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.commit();
			
			// LoginActivity is started before this screen finishes, so the user lands on the login
			// screen rather than on whatever was below settings.
			Intent internt = new Intent(this,LoginActivity.class);
			startActivity(internt);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		}
	}
}
