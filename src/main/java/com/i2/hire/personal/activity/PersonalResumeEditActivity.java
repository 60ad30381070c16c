/*
 * Screen for creating or editing one resume. When it is opened with a resume id, onCreate fetches
 * that resume over HTTP and fills the form. Tapping a choice row opens
 * PersonalResumeEditDetailActivity with a numeric type code, and onResume copies any picked label
 * and id from the public static fields back into the views while flag is false. Saving checks the
 * required fields in order, then save() sends every field as a GET query to the create or update
 * endpoint. Each way of leaving the screen calls clearCachData, so picks do not carry over to the
 * next instance.
 */
package com.i2.hire.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.activity.JobDetailActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The choice rows each pair a visible label TextView with a hidden companion "Id" TextView; save()
 * and the required-field checks read the ids, not the labels.
 */
@SuppressLint("NewApi")
public class PersonalResumeEditActivity extends Activity implements View.OnClickListener {
	private Button returnBtn;
	private TextView title;
	private EditText resumeName;
	private EditText peopleName;
	private TextView peopleSex;
	private EditText peopleBirthday;
	private TextView peopleEducation;
	private TextView peopleWorkYears;
	private TextView peopleWorkYearsId;
	private EditText tel;
	private TextView dreamSalary;
	private TextView dreamSalaryId;
	private TextView dreamJob;
	private TextView dreamJobId;
	private TextView dreamArea;
	private TextView dreamAreaId;
	private Button saveBtn;
	private LinearLayout layout_sex;
	private LinearLayout layout_name;
	private LinearLayout layout_education;
	private LinearLayout layout_workYear;
	private LinearLayout layout_tel;
	private LinearLayout layout_dream_salary;
	private LinearLayout layout_dream_job;
	private LinearLayout layout_dream_area;
	private LinearLayout layout_birthday;
	private TextView desc;
	private TextView v4_user_education_id;
	/**
	 * Picked labels shared across activities through statics rather than intent results; onResume
	 * reads them and clearCachData resets them. Sex has a label only, with no matching id field.
	 */
	public static String educationValue="";
	public static String workYearValue="";
	public static String dreamSalaryValue="";
	public static String dreamJobValue="";
	public static String dreamAreaValue="";
	public static String sexValue="";
	
	/**
	 * Ids matching the labels above; onResume copies each into the hidden id view together with
	 * its label.
	 */
	public static String educationValueId="";
	public static String workYearValueId="";
	public static String dreamSalaryValueId="";
	public static String dreamJobValueId="";
	public static String dreamAreaValueId="";
	/**
	 * Gate for onResume: the picked values are applied only while this is false. Inside this class
	 * it is only ever set to true, both here and in clearCachData.
	 */
	public static boolean flag=true;
	/**
	 * Compared only through "true".equals(...), so a missing extra (null) counts as editing rather
	 * than adding.
	 */
	private String isAdd="";
	private String resumeId;
	private String isFromJobDetail="";
	
	protected void onCreate(Bundle savedInstanceState) {
		// initData and save call SyncHttp.httpGet directly on the main thread; the permissive
		// thread policy keeps StrictMode from rejecting that network access, so it must be set
		// before initData runs.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_resume_detail_edit);
		resumeId = getIntent().getStringExtra("resumeId");
		isAdd =  getIntent().getStringExtra("isAdd");
		isFromJobDetail = getIntent().getStringExtra("isFromJobDetail");
		initView();
		// Without a resume id the form stays blank for a new entry.
		if(DataUtil.isNotNullOrEmpty(resumeId))
		{
			//Set the data of the resume to restore edit
			initData(resumeId);
		}	
	}
	/**
	 * Blocking GET with the id appended unencoded. The response must carry a "result" object, and
	 * each key is read with getString. A missing key throws, so the views filled before it keep
	 * their new values and the rest stay as they were. Any exception is only printed, leaving the
	 * form partly filled and no message for the user.
	 */
	void initData(String resumeId) {
		StringBuffer queryResultUrl = new StringBuffer(Constants.QUERYURL).append("yh/search/update/resume.json");
		SyncHttp httpReq=new SyncHttp();
		
		StringBuffer parmBuffer=new StringBuffer();
		parmBuffer.append("resumeId="+resumeId);
		
		try{
			String retStr=httpReq.httpGet(queryResultUrl.toString(), parmBuffer.toString());
			if(DataUtil.isNotNullOrEmpty(retStr)){
				JSONObject resultJsonDict = new JSONObject(retStr);
				JSONObject dataResult = resultJsonDict.getJSONObject("result");
				resumeName.setText(dataResult.getString("title"));
				peopleName.setText(dataResult.getString("name"));
				peopleSex.setText(dataResult.getString("sex"));
				peopleEducation.setText(dataResult.getString("grade"));
				v4_user_education_id.setText(dataResult.getString("gradeId"));
				peopleBirthday.setText(dataResult.getString("birthView"));
				peopleWorkYears.setText(dataResult.getString("workYear"));
				peopleWorkYearsId.setText(dataResult.getString("workYearId"));
				if(DataUtil.isNotNullOrEmpty(dataResult.getString("contactTel")))
				{
					tel.setText(dataResult.getString("contactTel"));
				}else{
					tel.setText("");
				}
				dreamSalary.setText(dataResult.getString("expectWages"));
				dreamSalaryId.setText(dataResult.getString("expectWagesId"));
				dreamJob.setText(dataResult.getString("expectJob"));
				dreamJobId.setText(dataResult.getString("expectJobId"));
				dreamArea.setText(dataResult.getString("workAddress"));
				dreamAreaId.setText(dataResult.getString("workAddressId"));
				dataResult.getString("imageUrl");
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds the views and registers this activity as the click handler for the return and save
	 * buttons and the six choice rows. The name row gets no listener, because the name is typed
	 * directly. The birthday field is driven entirely by a touch listener that opens a date
	 * dialog.
	 */
	void initView() {
		title = (TextView) findViewById(R.id.personal_resume_detail_title);
		// Only the add case changes the title; editing keeps the title text from the layout.
		if("true".equals(isAdd))
		{
			title.setText("新增简历");
		}
		
		v4_user_education_id = (TextView) findViewById(R.id.v4_user_education_id);
		resumeName=(EditText) this.findViewById(R.id.v4_resume_name_txt);
		peopleName=(EditText) this.findViewById(R.id.v4_user_name_txt);
		peopleSex=(TextView) this.findViewById(R.id.v4_user_sex_txt);
		peopleEducation=(TextView) this.findViewById(R.id.v4_user_education_txt);
		peopleBirthday=(EditText) this.findViewById(R.id.v4_user_birthday_txt);
		peopleWorkYears=(TextView) this.findViewById(R.id.v4_user_workyear_txt);
		peopleWorkYearsId = (TextView) this.findViewById(R.id.v4_user_workyear_id);
		tel=(EditText) this.findViewById(R.id.v4_user_tel_txt);
		dreamSalary=(TextView) this.findViewById(R.id.v4_user_dream_salary_txt);
		dreamSalaryId=(TextView) this.findViewById(R.id.v4_user_dream_salary_id);
		dreamJob=(TextView) this.findViewById(R.id.v4_user_dream_job_txt);
		dreamJobId=(TextView) this.findViewById(R.id.v4_user_dream_job_id);
		dreamArea=(TextView) this.findViewById(R.id.v4_user_dream_area_txt);
		dreamAreaId=(TextView) this.findViewById(R.id.v4_user_dream_area_id);
		returnBtn=(Button) this.findViewById(R.id.v4_return_btn);
		saveBtn=(Button) this.findViewById(R.id.personal_resume_detail_save);
		saveBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		layout_name=(LinearLayout) this.findViewById(R.id.v4_layout_name);
		layout_sex=(LinearLayout) this.findViewById(R.id.v4_layout_sex);
		layout_sex.setOnClickListener(this);
		layout_education=(LinearLayout) this.findViewById(R.id.v4_layout_education);
		layout_education.setOnClickListener(this);
		layout_workYear=(LinearLayout)this.findViewById(R.id.v4_layout_work_year);
		layout_workYear.setOnClickListener(this);
		layout_dream_salary=(LinearLayout)this.findViewById(R.id.v4_layout_dream_salary);
		layout_dream_salary.setOnClickListener(this);
		layout_dream_job=(LinearLayout)this.findViewById(R.id.v4_layout_job);
		layout_dream_job.setOnClickListener(this);
		layout_dream_area=(LinearLayout)this.findViewById(R.id.v4_layout_dream_area);
		layout_dream_area.setOnClickListener(this);
		// The listener returns true for every event, so the EditText never handles touches itself
		// and the soft keyboard never opens from a tap; only ACTION_DOWN builds a dialog.
		peopleBirthday.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {	
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					AlertDialog.Builder dlg=new AlertDialog.Builder(PersonalResumeEditActivity.this);
					final View viewDialog=View.inflate(PersonalResumeEditActivity.this, R.layout.date_dialog, null);
					final DatePicker datePicker=(DatePicker) viewDialog.findViewById(R.id.people_date_picker);
					dlg.setView(viewDialog);
					
					Calendar cal=Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					// The picker always starts at today's date, not at the birthday already in the
					// field.
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),null);
					if(v.getId()==R.id.v4_user_birthday_txt){
						// Setting the input type to TYPE_NULL while forwarding the touch lets the
						// field place its cursor without raising the keyboard; the original type
						// is then restored and the cursor moved to the end.
						int inType=PersonalResumeEditActivity.this.peopleBirthday.getInputType();
						PersonalResumeEditActivity.this.peopleBirthday.setInputType(InputType.TYPE_NULL);
						PersonalResumeEditActivity.this.peopleBirthday.onTouchEvent(event);
						PersonalResumeEditActivity.this.peopleBirthday.setInputType(inType);
						PersonalResumeEditActivity.this.peopleBirthday.setSelection(PersonalResumeEditActivity.this.peopleBirthday.getText().length());
						dlg.setTitle("请选择出生日期");
						// Only a positive button is added, so leaving the dialog any other way
						// keeps the old text.
						dlg.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb=new StringBuffer();
								// DatePicker months are zero-based, hence the +1. For example,
								// year 1990, month index 4 and day 7 become "1990-05-07".
								sb.append(String.format("%d-%02d-%02d",datePicker.getYear(),datePicker.getMonth()+1,datePicker.getDayOfMonth()));
								PersonalResumeEditActivity.this.peopleBirthday.setText(sb);
								dialog.cancel();
							}
						});
					} 
					Dialog dialog=dlg.create();
					dialog.show();
				}
				
			return true;
			}
		});
	}
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the shared statics before finishing, so a later instance does not show these
		// picks.
		case R.id.v4_return_btn:
			clearCachData();
			finish();
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_left);
			break;
		case R.id.personal_resume_detail_save:
			// The required checks run in a fixed order: name, phone, salary id, job id. The first
			// empty one shows a centred toast, moves focus to that field and breaks out of the
			// switch, so save() is not reached. Education, work years, area, sex and birthday are
			// not checked here.
			if( DataUtil.isNullOrEmpty(peopleName.getText().toString()))
			{
				// 400 is passed as the int duration argument instead of a LENGTH_ constant.
				Toast toast = Toast.makeText(this, "请填写姓名！", 400);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				peopleName.setFocusable(true); //第一步：获取焦点
				peopleName.setFocusableInTouchMode(true); //第二步：让控件轮询获取焦点
				peopleName.requestFocus(); //第三步：请求获取焦点
				peopleName.requestFocusFromTouch(); //第四步：如果开始获取不到焦点，再尝试一次
				break;
			}
			if( DataUtil.isNullOrEmpty(tel.getText().toString()))
			{
				Toast toast = Toast.makeText(this, "请填写手机号！", 400);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				tel.setFocusable(true); //第一步：获取焦点
				tel.setFocusableInTouchMode(true); //第二步：让控件轮询获取焦点
				tel.requestFocus(); //第三步：请求获取焦点
				tel.requestFocusFromTouch(); //第四步：如果开始获取不到焦点，再尝试一次
				break;
			}
			// Checks the hidden id rather than the visible label, so text without a matching id
			// still fails.
			if( DataUtil.isNullOrEmpty(dreamSalaryId.getText().toString()))
			{
				Toast toast = Toast.makeText(this, "请选择期望薪资！", 400);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				dreamSalary.setFocusable(true); //第一步：获取焦点
				dreamSalary.setFocusableInTouchMode(true); //第二步：让控件轮询获取焦点
				dreamSalary.requestFocus(); //第三步：请求获取焦点
				dreamSalary.requestFocusFromTouch(); //第四步：如果开始获取不到焦点，再尝试一次
				break;
			}
			if( DataUtil.isNullOrEmpty(dreamJobId.getText().toString()))
			{
				Toast toast = Toast.makeText(this, "请选择期望职位！", 400);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				dreamJobId.setFocusable(true); //第一步：获取焦点
				dreamJobId.setFocusableInTouchMode(true); //第二步：让控件轮询获取焦点
				dreamJobId.requestFocus(); //第三步：请求获取焦点
				dreamJobId.requestFocusFromTouch(); //第四步：如果开始获取不到焦点，再尝试一次
				break;
			}
			// On success an edit only shows a toast. A new resume either marks
			// JobDetailActivity.isExistResume when it came from a job detail, so that screen can
			// see a resume now exists, or opens the resume list. Either way the statics are
			// cleared and this screen finishes. On failure the screen stays open with the same
			// failure message for both add and edit.
			if(save()){
				if(DataUtil.isNotNullOrEmpty(resumeId))
				{
					Toast.makeText(PersonalResumeEditActivity.this,
							"信息修改成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PersonalResumeEditActivity.this,
							"保存成功", Toast.LENGTH_SHORT).show();
					if("true".equals(isFromJobDetail))
					{
						JobDetailActivity.isExistResume="true";
					}else{
						Intent intent=new Intent(PersonalResumeEditActivity.this, PersonalResumeListActivity.class);
						startActivity(intent);
					}
				}
				clearCachData();
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}else{
				Toast.makeText(PersonalResumeEditActivity.this,
						"信息修改失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// Each choice row opens the same detail screen with a type code: 1 sex, 4 education, 5
		// work years, 6 salary, 7 job, 8 area. The choice comes back through the statics read in
		// onResume, not through an activity result.
		case R.id.v4_layout_sex:
			Intent intentSex=new Intent(PersonalResumeEditActivity.this,PersonalResumeEditDetailActivity.class);
			intentSex.putExtra("type", "1");
			startActivity(intentSex);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.v4_layout_education:
			Intent intentEdu=new Intent(PersonalResumeEditActivity.this,PersonalResumeEditDetailActivity.class);
			intentEdu.putExtra("type", "4");
			startActivity(intentEdu);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.v4_layout_work_year:
			Intent intentExp=new Intent(PersonalResumeEditActivity.this,PersonalResumeEditDetailActivity.class);
			intentExp.putExtra("type", "5");
			startActivity(intentExp);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.v4_layout_dream_salary:
			Intent intentSalary=new Intent(PersonalResumeEditActivity.this,PersonalResumeEditDetailActivity.class);
			intentSalary.putExtra("type", "6");
			startActivity(intentSalary);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.v4_layout_job:
			Intent intentJob=new Intent(PersonalResumeEditActivity.this,PersonalResumeEditDetailActivity.class);
			intentJob.putExtra("type", "7");
			startActivity(intentJob);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.v4_layout_dream_area:
			Intent intentArea=new Intent(PersonalResumeEditActivity.this,PersonalResumeEditDetailActivity.class);
			intentArea.putExtra("type", "8");
			startActivity(intentArea);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		}
	}
	@Override
	protected void onResume() {
		// A static that is still empty leaves its view unchanged, so a resume loaded by initData
		// keeps its server values for rows the user did not pick again.
		if(!flag){
			if(DataUtil.isNotNullOrEmpty(educationValue))
				{
				peopleEducation.setText(educationValue);
				v4_user_education_id.setText(educationValueId);
				}
			if(DataUtil.isNotNullOrEmpty(workYearValue)){
				peopleWorkYears.setText(workYearValue);
				peopleWorkYearsId.setText(workYearValueId);
			}
			if(DataUtil.isNotNullOrEmpty(dreamSalaryValue)){
				dreamSalary.setText(dreamSalaryValue);
				dreamSalaryId.setText(dreamSalaryValueId);
			}
			if(DataUtil.isNotNullOrEmpty(dreamJobValue)){
				dreamJob.setText(dreamJobValue);
				dreamJobId.setText(dreamJobValueId);
			}
			if(DataUtil.isNotNullOrEmpty(dreamAreaValue)){
				dreamArea.setText(dreamAreaValue);
				dreamAreaId.setText(dreamAreaValueId);
			}
			if(DataUtil.isNotNullOrEmpty(sexValue)){
				peopleSex.setText(sexValue);
			}	
		}	
		super.onResume();
	}
	/**
	 * Clears before super.onBackPressed so the statics are reset even though the system finishes
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		clearCachData();
		super.onBackPressed();
	}
	/**
	 * Resets the shared statics and sets flag to true so the next instance of this screen does not
	 * apply stale picks in onResume. It is called whenever the screen closes: the return button,
	 * the system back key and a successful save.
	 */
	void clearCachData(){
		educationValue="";
		workYearValue="";
		dreamSalaryValue="";
		dreamJobValue="";
		dreamAreaValue="";
		
		educationValueId="";
		workYearValueId="";
		dreamSalaryValueId="";
		dreamJobValueId="";
		dreamAreaValueId="";
		sexValue="";
		flag=true;
	}
	
	/**
	 * Returns true only when the request succeeds, a non-empty response comes back and its
	 * "successed" key is true. An empty response, a JSON parse error, a missing "successed" key or
	 * any other exception gives false. The local flag shadows the static flag, so this method
	 * never changes the onResume gate.
	 */
	boolean save() {
		boolean flag = true;
		StringBuffer queryResultUrl;
		// Adding and editing use different endpoints; only the update request carries the resume
		// id.
		if ("true".equals(isAdd)) {
			queryResultUrl = new StringBuffer(Constants.QUERYURL).append("yh/create/resume.json");
		} else {
			queryResultUrl = new StringBuffer(Constants.QUERYURL).append("yh/update/resume.json");
		}
		try {
			SyncHttp httpReq = new SyncHttp();
			StringBuffer parmBuffer = new StringBuffer();
			// Typed text (title, name, birthday, phone) is URL-encoded as UTF-8. The sex label and
			// the id values are appended as they are.
			parmBuffer.append("title="+URLEncoder.encode(resumeName.getText().toString(), "UTF-8"));
			parmBuffer.append("&name="+URLEncoder.encode(peopleName.getText().toString(), "UTF-8"));
			parmBuffer.append("&sex="+peopleSex.getText().toString());
			parmBuffer.append("&birth="+URLEncoder.encode(peopleBirthday.getText().toString(), "UTF-8"));
			parmBuffer.append("&contactTel="+URLEncoder.encode(tel.getText().toString(), "UTF-8"));
			// Each id parameter is sent empty when no id has been chosen, so the parameter name is
			// always present in the query.
			parmBuffer.append("&grade="+(DataUtil.isNotNullOrEmpty(v4_user_education_id.getText().toString())?v4_user_education_id.getText().toString():""));
			parmBuffer.append("&expectWages="+(DataUtil.isNotNullOrEmpty(dreamSalaryId.getText().toString())?dreamSalaryId.getText().toString():""));
			parmBuffer.append("&workYear="+(DataUtil.isNotNullOrEmpty(peopleWorkYearsId.getText().toString())?peopleWorkYearsId.getText().toString():""));
			parmBuffer.append("&expectJob="+(DataUtil.isNotNullOrEmpty(dreamJobId.getText().toString())?dreamJobId.getText().toString():""));
			parmBuffer.append("&workAddress="+(DataUtil.isNotNullOrEmpty(dreamAreaId.getText().toString())?dreamAreaId.getText().toString():""));
			if(!"true".equals(isAdd))
			{
				parmBuffer.append("&id="+resumeId);
			}
			String retStr = httpReq.httpGet(queryResultUrl.toString(),
					parmBuffer.toString());

			if (DataUtil.isNotNullOrEmpty(retStr)) {
				JSONObject resultJsonDict = new JSONObject(retStr);
				// For example, a reply of {"successed":false} makes the method return false, and
				// the caller then shows the failure toast.
				if (!resultJsonDict.getBoolean("successed")) {
					flag = false;
				}
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
