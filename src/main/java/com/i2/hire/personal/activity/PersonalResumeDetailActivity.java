/*
 * Shows one resume as read-only text. The resume id arrives as the resumeId intent extra. initView
 * binds the text fields and buttons, and initData then fetches the resume on the main thread and
 * fills those fields. The edit button opens PersonalResumeEditActivity with the same id, and the
 * return button closes the screen with a custom transition.
 */
package com.i2.hire.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonalResumeDetailActivity extends Activity {
	private String resumeId;
	//简历名称
	private TextView resumeName;
	//姓名
	private TextView peopleName;
	//性别
	private TextView peopleSex;
	//学历
	private TextView peopleEducation;
	//出生年月
	private TextView peopleBirthday;
	//工作年限
	private TextView peopleWorkYears;
	//电话
	private TextView tel;
	//期望薪资
	private TextView dreamSalary;
	//期望工作
	private TextView dreamJob;
	//期望区域
	private TextView dreamArea;
	
	private Button returnBtn;
	
	private Button editBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the resume is loaded synchronously on the UI thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Set before setContentView and the fetch in initData, since the HTTP request is made on
		// the main thread.
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_resume_detail);
		// Null if the extra is absent; the request then carries resumeId=null, because Java string
		// concatenation writes null as that text.
		resumeId = getIntent().getStringExtra("resumeId");
		// initView must run first. initData writes into the TextView fields it assigns, and a null
		// field would throw inside initData's try, leaving every field unset.
		initView();
		initData(resumeId);
	}
	
	void initData(String resumeId){
		StringBuilder url = new StringBuilder(Constants.QUERYURL).append(
				"yh/search/update/resume.json");
		SyncHttp syncHttp = new SyncHttp();
		// With id 42 the query is resumeId=42.
		String paramsStr = "resumeId="+resumeId;
		
		StringBuffer params = new StringBuffer().append(paramsStr);
		String retStr;
		try {
			retStr = syncHttp.httpGet(url.toString(), params.toString());
			// A null or empty body leaves the layout's own text in place and reports nothing.
			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject dataResult = new JSONObject(retStr);
				// getJSONObject and each getString throw on a missing key. Fields set before that
				// keep their new text, the rest keep the layout's text, and the catch only prints
				// the stack trace.
				JSONObject data = dataResult.getJSONObject("result");
				resumeName.setText(data.getString("title"));
				peopleName.setText(data.getString("name"));
				peopleSex.setText(data.getString("sex"));
				peopleEducation.setText(data.getString("grade"));
				peopleBirthday.setText(data.getString("birth"));
				peopleWorkYears.setText(data.getString("workYear"));
				tel.setText(data.getString("contactTel"));
				dreamSalary.setText(data.getString("expectWages"));
				dreamJob.setText(data.getString("expectJob"));
				dreamArea.setText(data.getString("workAddress"));
				data.getString("imageUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void initView(){
		resumeName = (TextView)this.findViewById(R.id.resume_detail_name);
		peopleName = (TextView)this.findViewById(R.id.resume_detail_people_name);
		peopleSex = (TextView)this.findViewById(R.id.resume_detail_people_sex);
		peopleEducation = (TextView)this.findViewById(R.id.resume_detail_people_education);
		peopleBirthday = (TextView)this.findViewById(R.id.resume_detail_people_birthday);
		peopleWorkYears = (TextView)this.findViewById(R.id.resume_detail_work_year);
		tel = (TextView)this.findViewById(R.id.resume_detail_people_tel);
		dreamSalary = (TextView)this.findViewById(R.id.resume_detail_dream_salary);
		dreamJob = (TextView)this.findViewById(R.id.resume_detail_dream_job);
		dreamArea = (TextView)this.findViewById(R.id.resume_detail_dream_area);
		
		returnBtn = (Button)findViewById(R.id.personal_resume_detail_return);
		editBtn = (Button)findViewById(R.id.personal_resume_detail_edit);
		
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// overridePendingTransition is called right after finish, so the custom animation
				// applies to this closing transition.
				PersonalResumeDetailActivity.this.finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_left);
			}

		});
		
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//点击编辑
				Intent intent = new Intent(PersonalResumeDetailActivity.this,PersonalResumeEditActivity.class);
				intent.putExtra("resumeId", resumeId);
				// This screen is not finished, so Back from the edit screen returns here. The
				// fields are not refreshed then, because initData runs only from onCreate.
				startActivity(intent);
				
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_left);
			}

		});
	}
}
