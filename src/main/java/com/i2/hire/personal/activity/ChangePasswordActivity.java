/*
 * Lets a user change the password. onCreate relaxes the thread policy and inflates the layout,
 * then loadView wires the title bar's return and save controls to onClick. Save runs changePwd,
 * which checks the current, new and confirm fields in that order and stops at the first empty one,
 * or at a mismatch, with a centered toast and focus moved to the field at fault. Once every check
 * passes, it posts the old password, the new password and the shared LocationApplication.token
 * synchronously, and closes the screen when the reply's "successed" is "true".
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.bean.Parameter;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {
	private Button returnBtn;
	private TextView titleContent; //titile的内容
	private LinearLayout layout;
	private TextView saveBtn;   //保存密码信息按钮
	
	private EditText oldPwd;  //老密码
	private EditText newPwd;  //新密码
	private EditText checkNewPwd; //确认新密码
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// This must be in place before any save, because changePwd calls SyncHttp.httpPost
		// directly inside the click handler on the UI thread.
		StrictMode.setThreadPolicy(policy);
		this.setContentView(R.layout.change_password);
		loadView();	
	}

	
	void loadView(){
		oldPwd = (EditText) findViewById(R.id.old_pwd);
		newPwd = (EditText) findViewById(R.id.new_pwd);
		checkNewPwd = (EditText) findViewById(R.id.check_new_pwd);
		returnBtn = (Button) findViewById(R.id.include_title_return);
		returnBtn.setOnClickListener(this);
		
		titleContent = (TextView) findViewById(R.id.include_title_content);
		titleContent.setText("修改密码");
		
		layout = (LinearLayout) findViewById(R.id.include_title_txt_right);
		// The save label sits inside this right-hand title area, so it stays hidden unless the
		// area is made visible here.
		layout.setVisibility(View.VISIBLE);
		saveBtn = (TextView) findViewById(R.id.include_title_save);
		saveBtn.setText("保存");
		saveBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.include_title_return:
			finish();
			break;
		//保存信息
		case R.id.include_title_save:
			changePwd();
			break;
		default:
			break;
		}
	}
	
	void changePwd(){
		String oldPwdValue = oldPwd.getText().toString();
		String pwdValue = newPwd.getText().toString();
		String surepwdValue = checkNewPwd.getText().toString();
		// Only the first failing check gives feedback. For example, if both the current and the
		// new field are empty, only the current-password toast appears.
		if(DataUtil.isNullOrEmpty(oldPwdValue)){
			Toast toast=Toast.makeText(this, "请输入当前密码！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// The field is made focusable in touch mode before requestFocusFromTouch, so it can
			// take focus even after the user has been tapping the screen.
			oldPwd.setFocusable(true);
			oldPwd.setFocusableInTouchMode(true);
			oldPwd.requestFocus();
			oldPwd.requestFocusFromTouch();
		}else if(DataUtil.isNullOrEmpty(pwdValue)){
			Toast toast=Toast.makeText(this, "请输入新密码！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			newPwd.setFocusable(true);
			newPwd.setFocusableInTouchMode(true);
			newPwd.requestFocus();
			newPwd.requestFocusFromTouch();
		}else if(DataUtil.isNullOrEmpty(surepwdValue)){
			Toast toast=Toast.makeText(this, "请再次输入新密码！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			checkNewPwd.setFocusable(true);
			checkNewPwd.setFocusableInTouchMode(true);
			checkNewPwd.requestFocus();
			checkNewPwd.requestFocusFromTouch();
		}else{
			// For example, new "abc" with confirm "abd" shows the mismatch toast and moves focus
			// back to the new-password field, and no request is sent.
			if(!surepwdValue.equals(pwdValue)){
				Toast toast=Toast.makeText(this, "两次密码输入不一样！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				newPwd.setFocusable(true);
				newPwd.setFocusableInTouchMode(true);
				newPwd.requestFocus();
				newPwd.requestFocusFromTouch();
			}else{
				String url = Constants.QUERYURL+ "intranet/change/password.json";
			    SyncHttp syncHttp = new SyncHttp();		   
			    Parameter parameterOne=new Parameter("password", oldPwdValue);
			    Parameter parameterTwo=new Parameter("newPassword", pwdValue);
			    // The token is read from the static application field at the moment of sending.
			    Parameter parameterThree=new Parameter("token", LocationApplication.token);
			    List<Parameter> params=new ArrayList<Parameter>();
			    params.add(parameterOne);
			    params.add(parameterTwo);
			    params.add(parameterThree);
			    try{
			    	String retStr = syncHttp.httpPost(url, params);
			    	// A null or empty reply does nothing: no toast appears and the screen stays
			    	// open.
			    	if(DataUtil.isNotNullOrEmpty(retStr)){
			    		JSONObject resultJson = new JSONObject(retStr.toString());
		    			// getString turns a JSON boolean true into the string "true", so both a
		    			// string and a boolean reply match.
		    			if("true".equals(resultJson.getString("successed"))){ 
		    				finish();
		    				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		    			}else {
		    				String code = resultJson.getString("code");
		    				// Any other failure code leaves the screen open with no message.
		    				if (Constants.C00005.equals(code) || Constants.C00008.equals(code)|| Constants.C00009.equals(code)) {
		    					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
		    				}
				    	}
			    	}
						
			    }catch(Exception e){
			    	e.printStackTrace();	
			    	Toast toast=Toast.makeText(this, "修改失败", Toast.LENGTH_LONG);
					toast.show();
			    }
						
				
			}			
		}				
	}

}
