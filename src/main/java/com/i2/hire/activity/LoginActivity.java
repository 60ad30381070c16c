/*
 * Signs a user in by posting the name and password fields, with app id "1" and the device's push
 * registration id, to the login endpoint. On success it copies the returned user id, token,
 * password, name and image URL into static fields and LocationApplication. It also writes user id,
 * token and phone number to the "tokenSharedPreferences" store. The next screen is then picked
 * from the launching intent's "isFromJobList", "isFromResumeList" and "from" extras, checked in
 * that order. A failed login is mapped from the returned messageCode to a toast, a jump to
 * registration or field focus. initializeContacts separately seeds three fixed chat-list entries
 * into the chat helper's memory and its local database.
 */
package com.i2.hire.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.bean.Parameter;
import com.i2.hire.personal.activity.PeopleMainActivity;
import com.i2.hire.personal.activity.PersonalResumeListActivity;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.NetworkUtils;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;
import com.umeng.message.UmengRegistrar;
import com.galmetra.youhuohuodong.DetailActivity;
import com.galmetra.youhuohuodong.OrderManagerActivity;
import com.galmetra.youhuohuodong.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */
@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener {


    //登录用户账号
    public static String currentUserName;
    /**
     * Like the other public statics here, this is app-wide state set by a successful doLogin;
     * nothing in this class clears it.
     */
    public static String currentUserImage;
    public static String  userId;
    public static String  password;

    /**
     * Set true only after every earlier response key has been read, so a missing key leaves it
     * unchanged.
     */
    public static boolean isLogined = false;   //判断是否登录

    /**
     * These values are stored in errorCode for the server codes "C00001" to "C00004" respectively.
     */
    private static int C00001=1;
    private static int C00002=2;
    private static int C00003=3;
    private static int C00004=4;

    /**
     * Points at the most recently created login screen, assigned in onCreate; it is not reset when
     * the screen finishes.
     */
    public static LoginActivity instance = null;

    private EditText userName;
    private EditText userPwd;
    private Button registerBtn;
    private Button loginBtn;
    /**
     * Holds the "isFromJobList" extra. When it is non-empty it decides the post-login screen ahead
     * of the other two extras. All three are null, not "", when their extra is absent, because
     * onCreate overwrites them.
     */
    private String formJob = "";
    private String from = "";
    private String isFromResumeList = "";
    /**
     * Last failure code from the C0000x constants; stays 0 until a failed login with a known code.
     */
    private int errorCode=0;
    private boolean autoLogin=false;
    /**
     * Opened lazily on the first successful login and reused afterwards.
     */
    private SharedPreferences sharedPreferences;
    private LinearLayout forgotPwdLayout;



    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //允许在主线程中进行网络请求
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Permits the blocking HTTP post in doLogin to run on the main thread from a click.
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        instance=this;
        //获取输入框
        userName = (EditText) findViewById(R.id.login_name);
        userPwd = (EditText) findViewById(R.id.login_pwd);
        //获取注册按钮
        registerBtn = (Button) findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(this);
        //获取登录按钮
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        //来源页面标识
        from = getIntent().getStringExtra("from");
        formJob = getIntent().getStringExtra("isFromJobList");
        //(1 来自简历列表登录)
        isFromResumeList = getIntent().getStringExtra("isFromResumeList");
        //忘记密码找回
        forgotPwdLayout=(LinearLayout) findViewById(R.id.forgot_pwd_layout);
        forgotPwdLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn://注册按钮
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
            case R.id.forgot_pwd_layout://忘记密码按钮
                // Password recovery reuses RegisterActivity, set apart from plain registration
                // only by the extra type "2".
                Intent intentF = new Intent(LoginActivity.this, RegisterActivity.class);
                intentF.putExtra("type", "2");
                startActivity(intentF);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
            case R.id.login_btn:
                // Login is attempted only with a connection; otherwise only a toast appears.
                if (NetworkUtils.isNetWorkConnected(LoginActivity.this)) {
                    doLogin();
                }else{
                    Toast.makeText(this, "网络异常", 300).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 登录
     */
    private void doLogin() {
        String nameValue = userName.getText().toString();
        String pwdValue = userPwd.getText().toString();
        // Validation stops at the first field that fails DataUtil.isNullOrEmpty. It shows a
        // centred toast, moves focus there and sends no request.
        if (DataUtil.isNullOrEmpty(nameValue)) {
            Toast toast = Toast.makeText(LoginActivity.this, "请输入用户名！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // The focusable flags are set first because requestFocus does nothing on a view that
            // cannot take focus.
            userName.setFocusable(true);
            userName.setFocusableInTouchMode(true);
            userName.requestFocus();
            userName.requestFocusFromTouch();
        } else if (DataUtil.isNullOrEmpty(pwdValue)) {
            Toast toast = Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            userPwd.setFocusable(true);
            userPwd.setFocusableInTouchMode(true);
            userPwd.requestFocus();
            userPwd.requestFocusFromTouch();
        } else {
            SyncHttp syncHttp=new SyncHttp();
            String url = Constants.QUERYURL + "intranet/login.json";
            /**
             * 参数：no(电话号码)  password(密码)  appId(1：为android)  device(设备号)
             */
            Parameter parameterOne=new Parameter("no", nameValue);
            Parameter parameterTwo=new Parameter("password", pwdValue);
            Parameter parameterThree=new Parameter("appId", "1");
            // Sent as "device": the push registrar's id for this install.
            Parameter parameterFour=new Parameter("device", UmengRegistrar.getRegistrationId(this));
            List<Parameter> params = new ArrayList<Parameter>();
            params.add(parameterOne);
            params.add(parameterTwo);
            params.add(parameterThree);
            params.add(parameterFour);
            try {
                // Posts the four name/value pairs. An empty reply skips all handling, so the user
                // sees no message.
                String retStr=syncHttp.httpPost(url, params);
                if(DataUtil.isNotNullOrEmpty(retStr)){
                    JSONObject resultJson = new JSONObject(retStr.toString());
                    // If "successed" or any later key is missing, the getter throws and the catch
                    // shows "登陆失败". Fields assigned before the missing key keep their new values.
                    if (resultJson.getBoolean("successed")){
                        LocationApplication.youtaouserid =resultJson.getString("userId");
                        LocationApplication.token=resultJson.getString("token");
                        userId =resultJson.getString("userId");
                        Log.d("11111111111111", userId);
                        password=resultJson.getString("password");
                        currentUserName = resultJson.getString("name");
                        currentUserImage = resultJson.getString("imageUrl");
                        isLogined = true;  //登录成功
                        // Private to this app; commit writes synchronously before any navigation
                        // starts.
                        if(sharedPreferences == null){
                            sharedPreferences = getSharedPreferences("tokenSharedPreferences", Context.MODE_PRIVATE);
                        }
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("youtaouserid", resultJson.getString("userId"));
                        editor.putString("token", resultJson.getString("token"));
                        editor.putString("phoneNumber",nameValue);
                        editor.commit();
                        // A non-empty isFromJobList wins, then isFromResumeList "1", then from.
                        // For example, "4" opens JobDetailActivity with the intent's jobId copied
                        // over. An unlisted value such as "2" falls to the last else and is
                        // forwarded as formJob to JobAndCompanyActivity.
                        if (DataUtil.isNotNullOrEmpty(formJob)) {
                            if ("3".equals(formJob)) {
                                Intent intent = new Intent(this, YouLeBakeActivity.class);
                                // finish only marks this screen to close, so the startActivity
                                // after it still launches the next screen from this context.
                                finish();
                                startActivity(intent);
                            } else if ("4".equals(formJob)) {
                                Intent intent = new Intent(this, JobDetailActivity.class);
                                intent.putExtra("jobId", getIntent().getStringExtra("jobId"));
                                finish();
                                startActivity(intent);
                            } else if ("5".equals(formJob)) {
                                Intent intent = new Intent(this, PeopleMainActivity.class);
                                finish();
                                startActivity(intent);
                            } else if ("6".equals(formJob)) {
                                // "6" (and "81" below) only close the login screen, returning to
                                // whatever lies beneath it.
                                finish();
                            }else if ("51".equals(formJob)) {//优惠活动
                                Intent intent = new Intent(this, com.galmetra.youhuohuodong.MainActivity.class);
                                intent.putExtra("type", getIntent().getStringExtra("type"));
                                finish();
                                startActivity(intent);
                            }else if ("52".equals(formJob)) {//优惠活动商家详情
                                Intent intent = new Intent(this, DetailActivity.class);
                                intent.putExtra("param", getIntent().getStringExtra("url"));
                                finish();
                                startActivity(intent);
                            }
                            else if ("53".equals(formJob)) {//优惠活动订单列表
                                Intent intent = new Intent(this, OrderManagerActivity.class);
                                intent.putExtra("param", getIntent().getStringExtra("url"));
                                finish();
                                startActivity(intent);
                            }else if ("54".equals(formJob)) {//优惠活动购物车
                                Intent intent = new Intent(this, ShoppingCarActivity.class);
                                intent.putExtra("param", getIntent().getStringExtra("param"));
                                finish();
                                startActivity(intent);
                            }else if ("81".equals(formJob)) {
                                finish();
                            }else {
                                Intent intent = new Intent(this, JobAndCompanyActivity.class);
                                intent.putExtra("formJob", formJob);
                                finish();
                                startActivity(intent);
                            }
                        } else if ("1".equals(isFromResumeList)) {
                            Intent intent = new Intent(this,PersonalResumeListActivity.class);
                            intent.putExtra("isFromResumeList", "1");
                            finish();
                            startActivity(intent);
                        } else if (DataUtil.isNotNullOrEmpty(from)) {
                            if ("Delivery".equals(from)) {
                                Intent intent = new Intent(this,
                                        QucikBuyHomeActivity.class);
                                finish();
                                startActivity(intent);
                            } else if ("Activity".equals(from)) {
                                Intent intent = new Intent(this,
                                        YouLeBakeActivity.class);
                                finish();
                                startActivity(intent);
                            }
                        } else {
                            // With no source extras the main screen opens without finish, so the
                            // login screen stays beneath it in the back stack.
                            Intent intent = new Intent(this,
                                    com.melsaro.youtao.MainActivity.class);
                            startActivity(intent);
                        }
                        // 设置切换动画，从右边进入，左边退出
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    } else {
                        String code=resultJson.getString("messageCode");
                        // "C00001" opens registration on top of this screen; "C00004" below only
                        // records the code and shows no message.
                        if("C00001".equals(code)){
                            Toast.makeText(this, "未注册", 300).show();
                            Intent intent = new Intent(this, RegisterActivity.class);
                            startActivity(intent);
                            errorCode=C00001;
                        }else if("C00002".equals(code)){
                            Toast.makeText(this, "密码错误", Toast.LENGTH_LONG).show();
                            userPwd.setFocusable(true);
                            userPwd.setFocusableInTouchMode(true);
                            userPwd.requestFocus();
                            userPwd.requestFocusFromTouch();
                            errorCode=C00002;
                        }else if("C00003".equals(code)){
                            errorCode=C00003;
                            Toast.makeText(this, "重复登录", 300).show();
                        }else if("C00004".equals(code)){
                            errorCode=C00004;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "登陆失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 初始化好友list
     */
    private void initializeContacts() {
        // Builds three placeholder contacts keyed "item_new_friends", "item_groups" and
        // "item_robots", with nicknames from string resources. The map goes to the chat helper's
        // setContactList, and its values are saved through UserDao.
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
        UserDao dao = new UserDao(LoginActivity.this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

}
