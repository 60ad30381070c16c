/*
 * Personal home screen. onCreate relaxes the thread policy, binds views, makes this activity the
 * click listener and calls initData, which fetches profile JSON synchronously to fill in the phone
 * number, avatar, sign-in count and today's sign-in state. If the reply says the user is not
 * logged in, initData sends them to login instead. onClick routes each row: four rows need a
 * non-empty LocationApplication.token and otherwise show the callPopView login prompt over a
 * window dimmed to alpha 0.4, which the popup's dismiss listener restores to 1. The messages row
 * first logs in to the chat SDK when needed and seeds placeholder contacts through
 * initializeContacts.
 */
package com.i2.hire.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.i2.hire.activity.LoginActivity;
import com.i2.hire.activity.YouHuoActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.i2.hire.view.CircleImageView;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人版本首页选项卡
 */
public class PeopleMainActivity extends Activity implements View.OnClickListener {
	private Button signBtn; //签到按钮
	private TextView v4_mine_tel; //手机号码
	private TextView v4_mine_signed_num; //签到次数
	private CircleImageView headImageView; //头像
	private RelativeLayout v4_mine_youler_layout; //悠了
	private RelativeLayout v4_mine_youhuo_layout; //悠活
	private RelativeLayout v4_mine_taoyou_layout; //淘友
	private RelativeLayout v4_mine_friend_layout; //消息
	private LinearLayout mineInfoLayout; //编辑信息
	private Button returnBtn; //返回
	/**
	 * This is the server's sign-in count. doSign shows this value plus one after a successful
	 * sign-in but never stores the new total here.
	 */
	private int signEdNum = 0;
	/**
	 * This holds the raw "isTotaySign" string. It stays empty if initData fails, and then the sign
	 * button does nothing.
	 */
	private String isSigned = ""; //是否签到布尔值
	
	private RelativeLayout settingLayout; //设置
	private RelativeLayout tgLayout; //我的淘购
	private RelativeLayout taoDeliveryLayout; //淘送货
	private SharedPreferences sharedPreferences;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//允许在主线程获取网络数据
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
		// The policy is set before super.onCreate and well before initData, which calls SyncHttp
		// on the UI thread.
		StrictMode.setThreadPolicy(policy);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_mine_fragment);
		v4_mine_tel = (TextView) findViewById(R.id.v4_mine_tel);
		v4_mine_signed_num = (TextView) findViewById(R.id.v4_mine_signed_num);
		headImageView = (CircleImageView) findViewById(R.id.v4_personal_head_image);
		signBtn = (Button) findViewById(R.id.sign_btn);
		
		v4_mine_youler_layout = (RelativeLayout) findViewById(R.id.v4_mine_youler_layout);
		v4_mine_youler_layout.setOnClickListener(this);
		
		v4_mine_youhuo_layout = (RelativeLayout) findViewById(R.id.v4_mine_youhuo_layout);
		v4_mine_youhuo_layout.setOnClickListener(this);
		
		v4_mine_taoyou_layout = (RelativeLayout) findViewById(R.id.v4_mine_taoyou_layout);
		v4_mine_taoyou_layout.setOnClickListener(this);
		
		v4_mine_friend_layout = (RelativeLayout) findViewById(R.id.v4_mine_friend_layout);
		v4_mine_friend_layout.setOnClickListener(this);
		
		returnBtn = (Button) findViewById(R.id.v4_mine_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}
		});
		
		mineInfoLayout = (LinearLayout) findViewById(R.id.v4_mine_info);
		mineInfoLayout.setOnClickListener(this);
		
		settingLayout = (RelativeLayout) findViewById(R.id.mine_setting); //设置。编辑页面
		settingLayout.setOnClickListener(this);
		
		tgLayout = (RelativeLayout) findViewById(R.id.mine_tg_layout); //淘购
		tgLayout.setOnClickListener(this);
		
		taoDeliveryLayout = (RelativeLayout) findViewById(R.id.mine_delivery_layout); //淘送货
		taoDeliveryLayout.setOnClickListener(this);
		
		// initData may start the login screen and call finish, but the remaining lines of onCreate
		// still run afterwards.
		initData();
		
		signBtn.setOnClickListener(this);
		// This is read only in the delivery case, for "phoneNumber" with a default of "".
		sharedPreferences = getSharedPreferences("tokenSharedPreferences", Activity.MODE_PRIVATE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //监听返回事件
		// Only the first, non-repeated back press closes the screen. The back key is always
		// consumed; every other key falls through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//用户签到
		case R.id.sign_btn:
			// Signing is attempted only on an exact "false". An empty value (initData failed) or
			// "true" ignores the tap.
			if ("false".equals(isSigned)) {
				doSign();
			}
			break;
		//悠了
		case R.id.v4_mine_youler_layout:
			if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
				Intent intent=new Intent(this,YouLeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}else{
				callPopView popView = new callPopView(PeopleMainActivity.this);
				// The popup always centers itself in this view's window, so every row can pass the
				// same anchor.
				popView.showPopupWindow(v4_mine_youler_layout);
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT); 
				// This replaces the BitmapDrawable background set in the constructor with a
				// transparent one.
				popView.setBackgroundDrawable(cd);
				//设置背景色透明度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// The window stays dimmed until the popup's dismiss listener sets alpha back to 1.
				lp.alpha = 0.4f; //0.0-1.0
				getWindow().setAttributes(lp);
			}
			break;
		//悠活
		case R.id.v4_mine_youhuo_layout:
			if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
				Intent intent1 = new Intent(this, YouHuoActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}else{
				callPopView popView = new callPopView(PeopleMainActivity.this);
				popView.showPopupWindow(v4_mine_youler_layout);
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT); 
				popView.setBackgroundDrawable(cd);
				//设置背景色透明度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.4f; //0.0-1.0
				getWindow().setAttributes(lp);
			}
			break;
		//淘友
		case R.id.v4_mine_taoyou_layout:
			if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
				Intent intenty = new Intent(this,PersonalTYActivity.class);
				startActivity(intenty);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}else{
				callPopView popView = new callPopView(PeopleMainActivity.this);
				popView.showPopupWindow(v4_mine_youler_layout);
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT); 
				popView.setBackgroundDrawable(cd);
				//设置背景色透明度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.4f; //0.0-1.0
				getWindow().setAttributes(lp);
			}
			break;
		//消息
		case R.id.v4_mine_friend_layout:
			// With an existing chat session, the chat screen opens directly. Otherwise the app
			// logs in with credentials held in static fields on LoginActivity.
			if(DemoHXSDKHelper.getInstance().isLogined()){
				Intent intentm = new Intent(this, MainActivity.class);
				startActivity(intentm);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}else{
				EMChatManager.getInstance().login(LoginActivity.userId,LoginActivity.password,new EMCallBack() {//回调				
					@Override
					public void onSuccess() {
						
						// The steps run in order: store the name and password, load groups and
						// conversations, seed contacts, then open the chat screen.
						LocationApplication.getInstance().setUserName(LoginActivity.currentUserName);
						LocationApplication.getInstance().setPassword(LoginActivity.password);
						
						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话						 
							 EMGroupManager.getInstance().loadAllGroups();
							 EMChatManager.getInstance().loadAllConversations();
							 // 处理好友和群组
							 initializeContacts();
							 
							 Intent intentm = new Intent(PeopleMainActivity.this, MainActivity.class);
							 startActivity(intentm);
							 overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
							
						} catch (Exception e) {
							e.printStackTrace();
							// The failure path posts its logout and toast through runOnUiThread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DemoHXSDKHelper.getInstance().logout(true,null);
									Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
								}
							});
							// Returning here also skips the nickname update below.
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
								LocationApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						
					}
					@Override
					public void onProgress(int progress, String status) {
						
					}
					@Override
					public void onError(int code, String message) {
						
					}
				});
			}
			break;
		//编辑
		case R.id.v4_mine_info:
			if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
				Intent intent = new Intent(this, PeopleBaseInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}else{
				callPopView popView = new callPopView(PeopleMainActivity.this);
				popView.showPopupWindow(v4_mine_youler_layout);
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT); 
				popView.setBackgroundDrawable(cd);
				//设置背景色透明度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.4f; //0.0-1.0
				getWindow().setAttributes(lp);
			}
			break;
		//淘购
		case R.id.mine_tg_layout:
			// The Taogou and settings rows open without any token check.
			Intent intents = new Intent(this, PersonalTaoGouActivity.class);
			startActivity(intents);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		//设置选项
		case R.id.mine_setting:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.mine_delivery_layout:
			// The delivery screen opens only when the stored phoneNumber is one of these two fixed
			// entries. Any other number, or none, ignores the tap.
			List<String> deliveryEmp = new ArrayList<String>(); //淘送货指定员工
			deliveryEmp.add("10000000001");
			deliveryEmp.add("10000000002");
			String phoneNumber = sharedPreferences.getString("phoneNumber", "");
			if (DataUtil.isNotNullOrEmpty(phoneNumber) && deliveryEmp.contains(phoneNumber)) {
				Intent intenty = new Intent(this, PersonalDeliveryActivity.class);
				startActivity(intenty);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
			break;
		}
	}
	
	void initData(){
		String url = Constants.QUERYURL + "yzw/search/personal.json";
		SyncHttp syncHttp = new SyncHttp();
		try {
			// No parameters are passed with this request.
			String retStr = syncHttp.httpGet(url.toString(), "");
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject result = new JSONObject(retStr);
				if ("true".equals(result.getString("successed"))) {
					String imageUrl = result.getString("imageUrl");
					LocationApplication.imageLoader.displayImage(imageUrl, headImageView);
					// getString throws on a missing key. The catch below then swallows the error
					// and every later field stays at its default.
					v4_mine_tel.setText(DataUtil.isNotNullOrEmpty(result.getString("mobile")) ? result.getString("mobile") : "");
					if (DataUtil.isNotNullOrEmpty(result.getString("signDays"))) {
						// For example, "7" shows 7. A non-numeric value throws, so the sign-in
						// state below is never set and isSigned stays "".
						signEdNum = Integer.parseInt(result.getString("signDays"));
						v4_mine_signed_num.setText(signEdNum + "");
					}
					String isTotaySign = result.getString("isTotaySign");
					// isSigned is stored before the check, so onClick compares the raw server
					// string.
					isSigned = isTotaySign;
					if (DataUtil.isNotNullOrEmpty(isTotaySign) && "true".equals(isTotaySign)) {
						signBtn.setBackgroundResource(R.drawable.signed_logo);
						signBtn.setClickable(false);
					}				
				} else {
					// Only the exact message "logined_false" redirects to login. Any other failure
					// leaves the screen as it is.
					if (DataUtil.isNotNullOrEmpty(result.getString("message")) && "logined_false".equals(result.getString("message"))) {
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("isFromJobList", "5");
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 用户签到事件
	 */
	void doSign(){
		String url = Constants.QUERYURL + "yzw/create/user/sign.json";
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url.toString(), "");
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject result = new JSONObject(retStr);
				// For example, a count of 7 becomes "8" on screen. isSigned stays "false", so
				// setClickable(false) is what stops further taps from reaching onClick.
				if ("true".equals(result.getString("successed"))) {
					signBtn.setBackgroundResource(R.drawable.signed_logo);
					v4_mine_signed_num.setText((signEdNum + 1) + "");
					signBtn.setClickable(false);
				} else {
					Toast.makeText(this, "签到失败", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/***************环信Emobi************/
	private void initializeContacts() {
        // Three placeholder entries are built, each keyed by its own username. They are stored in
        // memory through DemoHXSDKHelper and then saved through UserDao.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(
                R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        // Unlike the first entry, the group and robot entries get an explicit empty header.
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);
        
        // 存入内存
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(PeopleMainActivity.this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }
	
	/**
	 * 登录提示pop框
	 */
	public class callPopView extends PopupWindow{
		private View view;

		/**
		 * The constructor inflates the prompt layout and sets its size, focus, outside-touch
		 * handling, animation and dismiss behavior.
		 */
		public callPopView(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.alert_popview, null);
			
			//设置弹出窗体的View
			this.setContentView(view);
			//设置弹出窗体的宽
			this.setWidth(LayoutParams.WRAP_CONTENT);
			//设置弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			//设置弹出窗体可点击
			this.setFocusable(true);
			// Being focusable and outside-touchable together lets a tap outside the popup dismiss
			// it.
			this.setOutsideTouchable(true); //设置外部可点击
			//设置弹出窗体的背景
			this.setBackgroundDrawable(new BitmapDrawable());
			//设置弹出窗体动画效果
			this.setAnimationStyle(R.style.popwin_anim_style);
			//刷新状态
			this.update();
			
			this.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            // 在dismiss中恢复透明度
	            public void onDismiss() {
	                WindowManager.LayoutParams lp = getWindow().getAttributes();
	                lp.alpha = 1f;
	                getWindow().setAttributes(lp);
	            }
	        });
			
			LinearLayout sureLayout = (LinearLayout) view.findViewById(R.id.alert_popview_ok);
			sureLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The OK button opens login with the same extra that initData uses, then
					// finishes this screen.
					Intent intent = new Intent(PeopleMainActivity.this, LoginActivity.class);
					intent.putExtra("isFromJobList", "5");
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				}
			});
		}
		
		public void showPopupWindow(View parent) {
			// Calling this a second time on a popup that is already showing hides it. onClick
			// builds a new popup on each tap, so there it always shows.
			if (!this.isShowing()) {
				//居中显示
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
				WindowManager.LayoutParams lp = getWindow()
		                .getAttributes();
		        lp.alpha = 1f;
		        getWindow().setAttributes(lp);
			}
		}
	}
}
