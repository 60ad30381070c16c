/*
 * Shows another user's profile, fetched from the server by the user id in the launching intent,
 * and lets the viewer open PromulgatorActivity with that id or send a friend request. onCreate
 * builds both URLs and starts MeAsyncTask. Its background step, getJsonProfile, reads the profile
 * JSON and then a second JSON into the shared meBean field, and onPostExecute fills the text views
 * and up to three thumbnails from that bean. Clicks read the same bean. The add button, once
 * logged in, checks successeds before get() sends the request on a new thread and toasts the
 * reply.
 */
package com.i2.hire.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.addfrinds.util.addfrindsService;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends Activity implements View.OnClickListener {

	private TextView name;
	private TextView signature;
	private TextView homeTown;
	private TextView presentLand;
	private ImageView pic;
	private ImageView pic01;
	private ImageView pic02;
	private ImageView pic03;
	private Button returnBtn;
	private ImageButton addfriend;
	private List<MeBean> mMeBean;
	/**
	 * Both URLs are static, so each onCreate rewrites them for every instance of this screen.
	 */
	private static  String URL;
	private static  String PathURL;
	private LinearLayout layout;
	private MeBean meBean;
	private ImageView mImageView;
	// 上下文
	LocationApplication mLocationApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature comes before this and before setContentView, as window features
		// must be requested before content is set.
		super.onCreate(savedInstanceState);
		// 实例化布局
		setContentView(R.layout.activity_personal_data);
		// 上下文
		mLocationApplication = (LocationApplication) getApplicationContext();
		mLocationApplication.setNeedShowReplay(true);
		// 布局方法
		lyout();
		// 启动跳转
		Intent i = getIntent();
		i.getExtras();
		// If the extra is missing this is null, and the query then ends in userId=null.
		String createUserId = i.getStringExtra("createUserId");
		// The bean is there before the load, so a tap before it ends, or after it fails, finds
		// the user's id. The load replaces it once the profile arrives.
		meBean = new MeBean();
		meBean.userId = createUserId;
		URL = Constants.QUERYURL
				+ "yzw/query/personal/data.json?userId="
				+ createUserId;
		PathURL = Constants.QUERYURL
				+ "ty/create/user/friends.json";
		// The profile URL becomes params[0] of doInBackground.
		new MeAsyncTask().execute(URL);
	}

	// 布局方法
	void lyout() {
		pic = (ImageView) findViewById(R.id.personal_head_image_me);
		signature = (TextView) findViewById(R.id.topic_me);
		name = (TextView) findViewById(R.id.username_me);
		homeTown = (TextView) findViewById(R.id.home_me);
		presentLand = (TextView) findViewById(R.id.newhome_me);
		pic01 = (ImageView) findViewById(R.id.img_01_me);
		pic02 = (ImageView) findViewById(R.id.img_02_me);
		pic03 = (ImageView) findViewById(R.id.img_03_me);
		returnBtn = (Button) findViewById(R.id.v4_mine_return_me);
		returnBtn.setOnClickListener(this);
		addfriend = (ImageButton)findViewById(R.id.add_a_friend);
		addfriend.setOnClickListener(this);
		layout = (LinearLayout)findViewById(R.id.layout_bg_item_me);
		layout.setOnClickListener(this);
	}

	/**
	 * 从JSON文件中解析出信息
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private List<MeBean> getJsonProfile(String url) {
		// A new list each call; it gets at most one bean, and only when the second request parses.
		mMeBean = new ArrayList<MeBean>();
		try {
			URL url1 = new URL(url);
			String jsonString = readStream(url1.openStream());
			Log.d("xys", jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			// The shared bean is replaced only once the profile JSON parses. If a later field is
			// missing, the new bean keeps the fields read so far. A failure before this point
			// keeps the placeholder from onCreate.
			meBean = new MeBean();
			meBean.userId = jsonObject.getString("userId");
			
			
			meBean.imageUrl = jsonObject.getString("imageUrl");
			meBean.userName = jsonObject.getString("userName");
			Log.d("xyss", meBean.userName);
			meBean.signature = jsonObject.getString("signature");
			meBean.homeTown  = jsonObject.getString("homeTown");
			meBean.presentLand = jsonObject.getString("presentLand");
			meBean.imageUrls = jsonObject.getString("imageUrls");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even when the profile failed, writing message and successed onto whichever bean is
		// current.
		try
		{
			URL url2 = new URL(PathURL);
			
			String jsonString = readStream(url2.openStream());
			Log.d("xys", jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			meBean.message = jsonObject.getString("message");
			meBean.successeds = jsonObject.getString("successed");
			mMeBean.add(meBean);
			
			
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		catch(MalformedURLException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return mMeBean;
	}

	/**
	 * 读取流
	 * 
	 * @param is
	 * @return 字符串
	 */
	private String readStream(InputStream is) {
		InputStreamReader isr;
		String result = "";
		String line = "";
		try {
			// readLine drops line ends, so lines are joined with nothing between them. An error
			// returns the text read up to that point, or "" if nothing was read.
			isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				result += line;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回键返回上一个界面
		case R.id.v4_mine_return_me:
			finish();
			break;
		case R.id.layout_bg_item_me:
			Intent intent2 = new Intent(this,PromulgatorActivity.class);
			// Either the loaded id or the placeholder's id from the intent, if the profile has not
			// loaded.
			intent2.putExtra("userId", meBean.userId);
			startActivity(intent2);
			// finish comes after startActivity, so Back from the new screen skips this one.
			finish();
			break;
		case R.id.add_a_friend:
			//获取token 判断用户是否登录
			String token = LocationApplication.token;
			// A login token is needed; without one the user is sent to LoginActivity instead.
			if (DataUtil.isNotNullOrEmpty(token)) 
			{
				// Only "true" is treated as already a friend. "false", or no status because its
				// request failed or has not ended, sends a request.
				if(!"true".equals(meBean.successeds))
				{
					//发送信息请求添加为好友
					get();
					Toast.makeText(DetailsActivity.this, "请求已发送，等待对方验证", Toast.LENGTH_SHORT).show();
				}
				else 
				{
						addfriend.setEnabled(false);
						Toast.makeText(DetailsActivity.this, "你已经在好友列表中，不用再次添加", Toast.LENGTH_SHORT).show();
				}
				// Leaves the switch here; the branch without a token reaches the break below.
				break;
			}else{
				Intent intent1 = new Intent(this, LoginActivity.class);
				intent1.putExtra("isFromJobList", "6");
				startActivity(intent1);
			}
			
			break;
		}
	}
	public void get() {
		new Thread() {
			public void run() {	
				// The request runs on its own thread, off the main one. Both outcomes are toasted
				// back on the UI thread, showing the reply text itself when there is one.
				String jsonString = addfrindsService.addfrindsByGet(LocationApplication.token,meBean.userId);
				if (jsonString != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DetailsActivity.this, jsonString, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DetailsActivity.this, "请求失败。。。。", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	class MeAsyncTask extends AsyncTask<String, Void, List<MeBean>> {

		@Override
		protected List<MeBean> doInBackground(String... params) {
			return getJsonProfile(params[0]);
		}

		@Override
		protected void onPostExecute(List<MeBean> mMeBean) {
			super.onPostExecute(mMeBean);
			// Reads the shared meBean field, not the returned list, so the views show the bean
			// even when the list is empty.
			name.setText(meBean.userName);
			signature.setText(meBean.signature);
			homeTown.setText(meBean.homeTown);
			presentLand.setText(meBean.presentLand);
			LocationApplication.imageLoader.displayImage(meBean.imageUrl, pic,
					options);

			// The empty check below matters because "".split(",") still yields one element. For
			// example, "a,b" gives length 2, filling pic01 and pic02 and hiding pic03. A profile
			// that did not load has no imageUrls; it becomes "null" here and the check hides all.
			String[] imageUrlArray = (meBean.imageUrls + "").split(",");
			if (DataUtil.isNotNullOrEmpty(meBean.imageUrls)) {
				if(imageUrlArray.length==1)
				{
					String firstUrl = imageUrlArray[0].toString();
					LocationApplication.imageLoader.displayImage(firstUrl,
							pic01, options);
					// With one URL only pic01 is filled; the other two are hidden but still keep
					// their space in the layout.
					pic02.setVisibility(View.INVISIBLE);
					pic03.setVisibility(View.INVISIBLE);
				}
				if(imageUrlArray.length==2)
				{
					String firstUrl = imageUrlArray[0].toString();
					String secondUrl = imageUrlArray[1].toString();
					LocationApplication.imageLoader.displayImage(firstUrl,
							pic01, options);
					LocationApplication.imageLoader.displayImage(secondUrl,
							pic02, options);
					pic03.setVisibility(View.INVISIBLE);
				}
				// Three or more URLs fill all three thumbnails; any beyond the third are not
				// shown.
				if(imageUrlArray.length ==3 || imageUrlArray.length > 3)
				{
					String firstUrl = imageUrlArray[0].toString();
					String secondUrl = imageUrlArray[1].toString();
					String thirdUrl = imageUrlArray[2].toString();
					LocationApplication.imageLoader.displayImage(firstUrl,
							pic01, options);
					LocationApplication.imageLoader.displayImage(secondUrl,
							pic02, options);
					LocationApplication.imageLoader.displayImage(thirdUrl,
							pic03, options);
				}
			} 
			else 
			{
				pic01.setVisibility(View.INVISIBLE);
				pic02.setVisibility(View.INVISIBLE);
				pic03.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Built at field initialization, before onCreate, so it is ready when onPostExecute uses it.
	 * RGB_565 takes 2 bytes per pixel, half of ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false) // 设置加载前是否重置视图
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			// 设置图片的解码控制
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
			.build();

}
