/*
 * Swaps the R.id.content container between a job list and a company list fragment, and marks the
 * chosen tab by switching the background drawables of the two logo buttons. When a sort option is
 * picked from a drop-down popup, it rebuilds whichever list is visible. State is shared through
 * static fields: orderType and searchCondition are passed to each new fragment, and
 * JobSearchActivity writes searchCondition and the search-button text while this screen sits
 * behind it. onCreate picks the first tab from the "formJob" extra, and onResume rebuilds the job
 * list whenever searchCondition is non-empty. currentType records the visible tab so the popup
 * knows which fragment to recreate.
 */
package com.i2.hire.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2.hire.fragment.CompanyListFragment;
import com.i2.hire.fragment.JobListFragment;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 职位信息列表activity
 *
 */
@SuppressLint("NewApi")
public class JobAndCompanyActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Read from the intent in onCreate. Any non-empty value other than "1" opens the company tab.
	 * Null, empty or "1" opens the job tab.
	 */
	private String formJob = "";

	private TextView autoSortText;
	private LinearLayout jobLayout;
	private LinearLayout companyLayout;
	private Button returnBtn;
	/**
	 * Static so that changeSearch can set its text from another activity. It holds the button of
	 * the last instance whose onCreate ran.
	 */
	public static Button job_list_search_btn;
	private FragmentTransaction transaction;
	private FragmentManager fm;
	/**
	 * Static, so the chosen sort carries over to later instances in the same process. 0 is the
	 * value before any popup choice.
	 */
	public static int orderType = 0;// 1 距离最近 2 最热 3 发布时间 4 最多人查看
	/**
	 * Written by JobSearchActivity as a "&searchCondition=..." query fragment, followed by
	 * "&jobProperty=..." and the other filters for the filter search. Cleared only by the return button.
	 */
	public static String searchCondition = "";
	/**
	 * onResume reads this and resets it to false, so setting it suppresses exactly one
	 * searchCondition rebuild.
	 */
	public static boolean isFromDetail = false;

	// 0 职位 1 公司
	private int currentType = 0;
	
	/**
	 * Cached fragments. The tab buttons reuse an existing instance, while the sort popup and
	 * onResume always replace it with a new one built from the current orderType and
	 * searchCondition.
	 */
	private JobListFragment jobListFragment;
	private CompanyListFragment companyListFragment;
	private Button job_and_company_job_logo;
	private Button job_and_company_company_logo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.job_and_company);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		formJob = getIntent().getStringExtra("formJob");
		fm = getFragmentManager();
		// Committed once, by setDefaultFragment. onClick opens its own transaction for each tap,
		// because a committed transaction cannot be committed again.
		transaction = fm.beginTransaction();

		autoSortText = (TextView) findViewById(R.id.job_list_auto_sort);
		autoSortText.setOnClickListener(this);
		job_and_company_job_logo = (Button) findViewById(R.id.job_and_company_job_logo);
		job_and_company_company_logo = (Button) findViewById(R.id.job_and_company_company_logo);

		returnBtn = (Button) findViewById(R.id.job_list_return);
		returnBtn.setOnClickListener(this);

		job_list_search_btn = (Button) findViewById(R.id.job_list_search_btn);
		job_list_search_btn.setOnClickListener(this);

		jobLayout = (LinearLayout) findViewById(R.id.job_go_btn);
		jobLayout.setOnClickListener(this);

		companyLayout = (LinearLayout) findViewById(R.id.company_go_btn);
		companyLayout.setOnClickListener(this);

		// Must run after the logo buttons are bound above, because it sets their backgrounds.
		setDefaultFragment(formJob);
	
		// Reports use of this screen to the server. The request runs synchronously on the main
		// thread, which the thread policy set above allows.
		addClickEventToServer(136);

	}

	/**
	 * Example: formJob "2" shows the company list with the company logo pressed and currentType 1.
	 * Null, "" or "1" shows a job list built with the current orderType and searchCondition, with
	 * currentType 0.
	 */
	private void setDefaultFragment(String formJob) {

		if (!DataUtil.isNullOrEmpty(formJob) && !("1").equals(formJob)) {

			Drawable company_logo_press = getResources().getDrawable(
					R.drawable.company_logo_press);
			Drawable job_logo = getResources().getDrawable(R.drawable.job_logo);
			
			job_and_company_company_logo.setBackground(company_logo_press);
			job_and_company_job_logo.setBackground(job_logo);
			
			if (companyListFragment == null) {
				companyListFragment = new CompanyListFragment(orderType);
			}
			transaction.replace(R.id.content, companyListFragment);
			transaction.commit();
			currentType = 1;
		} else {
			Drawable job_logo_press = getResources().getDrawable(
					R.drawable.job_logo_press);
			Drawable company_logo = getResources().getDrawable(
					R.drawable.company_logo);
			
			job_and_company_job_logo.setBackground(job_logo_press);
			job_and_company_company_logo.setBackground(company_logo);
			
			jobListFragment = new JobListFragment(orderType, searchCondition);
			transaction.replace(R.id.content, jobListFragment);
			transaction.commit();
			currentType = 0;
		}

	}

	@Override
	public void onClick(View v) {

		// A fresh transaction per tap; only the two tab branches use and commit it.
		FragmentManager fmm = getFragmentManager();
		FragmentTransaction transaction1 = fmm.beginTransaction();

		switch (v.getId()) {
		case R.id.job_list_return:
			// Clearing the static filter keeps the next visit to this screen from reapplying the
			// old search in onResume.
			searchCondition = "";
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case R.id.job_list_search_btn:
			// No result is returned. JobSearchActivity writes searchCondition instead, and
			// onResume applies it when this activity returns to the front.
			Intent intent = new Intent(this, JobSearchActivity.class);

			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.job_list_auto_sort:
			// A new popup is built on every tap, so showPopupWindow finds it not showing and opens
			// it.
			AutoSortPopWindow addPopWindow = new AutoSortPopWindow(this);
			addPopWindow.showPopupWindow(autoSortText);
			break;
		case R.id.job_go_btn:
			  
			currentType = 0;
			
			Drawable job_logo_press = getResources().getDrawable(
					R.drawable.job_logo_press);
			Drawable company_logo = getResources().getDrawable(
					R.drawable.company_logo);
			
			job_and_company_job_logo.setBackground(job_logo_press);
			job_and_company_company_logo.setBackground(company_logo);
			
			// Reuses the cached job fragment, which keeps the orderType and searchCondition it was
			// built with.
			if (jobListFragment == null) {
				jobListFragment = new JobListFragment(orderType, searchCondition);

			}
			transaction1.replace(R.id.content, jobListFragment);
			transaction1.commit();
			break;
			
		case R.id.company_go_btn:

			currentType = 1;
			
			Drawable company_logo_press = getResources().getDrawable(
					R.drawable.company_logo_press);
			Drawable job_logo = getResources().getDrawable(R.drawable.job_logo);
			
			job_and_company_company_logo.setBackground(company_logo_press);
			job_and_company_job_logo.setBackground(job_logo);
			
			// Same reuse rule as the job tab: a cached company fragment keeps its original
			// orderType.
			if (companyListFragment == null) {
				companyListFragment = new CompanyListFragment(orderType);
			}
			transaction1.replace(R.id.content, companyListFragment);
			transaction1.commit();

			break;

		}
	}

	/**
	 * 自动排序PopWindow
	 * 
	 */
	@SuppressLint("InflateParams")
	public class AutoSortPopWindow extends PopupWindow {

		private View conentView;

		/**
		 * Field initializers run before the constructor body. This gives one transaction per
		 * popup, shared by its four sort handlers.
		 */
		FragmentManager fmmm = getFragmentManager();
		FragmentTransaction transaction2 = fmmm.beginTransaction();

		public AutoSortPopWindow(Activity context) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popowindow_add, null);

			setContentView(conentView);
			// Width is a fixed 200 pixels; height follows the inflated content.
			setWidth(200);
			setHeight(LayoutParams.WRAP_CONTENT);
			// Together with the background drawable set below, focus and outside touch let a tap
			// outside the popup close it.
			setFocusable(true);
			setOutsideTouchable(true);
			Drawable bgDrawable = context.getResources().getDrawable(
					R.drawable.auto_paixu_bg);
			setBackgroundDrawable(bgDrawable);
			update();

			RelativeLayout re_distance = (RelativeLayout) conentView
					.findViewById(R.id.sort_distance);
			
			re_distance.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
					// Each sort row sets the static orderType, then rebuilds whichever list
					// currentType says is visible so the new order takes effect. For example, with
					// currentType 1 this row creates a CompanyListFragment with order 1.
					orderType = 1; // 1 距离最近
					
					if(currentType == 0){
						jobListFragment = new JobListFragment(orderType,
								searchCondition);

						transaction2.replace(R.id.content, jobListFragment);
						transaction2.commit();
					}else{
						companyListFragment = new CompanyListFragment(orderType);
					
						transaction2.replace(R.id.content, companyListFragment);
						transaction2.commit();
					}
			
					// Closes the popup after the swap. The next sort tap builds a new popup with a
					// new transaction.
					dismiss();

				}
			});

			RelativeLayout re_viewcount = (RelativeLayout) conentView
					.findViewById(R.id.sort_viewcount);
			re_viewcount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Same flow as the distance row, with order 2.
					orderType = 2; // 2 最热

					if(currentType == 0){
						jobListFragment = new JobListFragment(orderType,
								searchCondition);

						transaction2.replace(R.id.content, jobListFragment);
						transaction2.commit();
					}else{
						companyListFragment = new CompanyListFragment(orderType);
					
						transaction2.replace(R.id.content, companyListFragment);
						transaction2.commit();
					}
					dismiss();
				}
			});

			RelativeLayout re_publish_date = (RelativeLayout) conentView
					.findViewById(R.id.sort_publish_time);
			re_publish_date.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Same flow, with order 3.
					orderType = 3; // 3 发布时间

					if(currentType == 0){
						jobListFragment = new JobListFragment(orderType,
								searchCondition);

						transaction2.replace(R.id.content, jobListFragment);
						transaction2.commit();
					}else{
						companyListFragment = new CompanyListFragment(orderType);
					
						transaction2.replace(R.id.content, companyListFragment);
						transaction2.commit();
					}
				
					dismiss();
				}
			});

			RelativeLayout re_people = (RelativeLayout) conentView
					.findViewById(R.id.sort_people);
			re_people.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Same flow, with order 4.
					orderType = 4; // 4 最多人查看

					if(currentType == 0){
						jobListFragment = new JobListFragment(orderType,
								searchCondition);

						transaction2.replace(R.id.content, jobListFragment);
						transaction2.commit();
					}else{
						companyListFragment = new CompanyListFragment(orderType);
					
						transaction2.replace(R.id.content, companyListFragment);
						transaction2.commit();
					}
					dismiss();
				}
			});

		}

		public void showPopupWindow(View parent) {
			// Toggles: calling it on a popup that is already shown closes the popup instead of
			// showing it again.
			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {

		// Also runs right after onCreate. A leftover non-empty searchCondition therefore replaces
		// the fragment just committed there. This always rebuilds the job list and shows the job tab.
		if (!isFromDetail) {
			if (DataUtil.isNotNullOrEmpty(searchCondition)) {
				currentType = 0;
				job_and_company_job_logo.setBackground(getResources().getDrawable(R.drawable.job_logo_press));
				job_and_company_company_logo.setBackground(getResources().getDrawable(R.drawable.company_logo));
				FragmentManager fmmmm = getFragmentManager();
				FragmentTransaction transaction5 = fmmmm.beginTransaction();
				jobListFragment = new JobListFragment(orderType, searchCondition);
				transaction5.replace(R.id.content, jobListFragment);
				transaction5.commit();
			}
		} else {
			// Coming back with the flag set keeps the current list as it is.
			isFromDetail = false;
		}

		super.onResume();
		// Umeng analytics session tracking, paired with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(this);
	}

	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Static, so it writes to the button of the most recently created instance. Before any onCreate
	 * (the process was recreated on the search screen) the button is null and nothing is written.
	 * Null or empty text shows the placeholder prompt.
	 */
	public static void changeSearch(String text) {
		if (job_list_search_btn != null) {
			job_list_search_btn
					.setText((DataUtil.isNotNullOrEmpty(text) ? text : "点击输入搜索条件"));
		}
	}

	/**
	 * Sends a GET with modularId set to type. Any exception is printed and swallowed, so a failed
	 * report never interrupts the screen.
	 */
	void addClickEventToServer(int type) {

		SyncHttp sh = new SyncHttp();
		String url = Constants.QUERYURL + "intranet/create/user/use/modular.json";
		String params = "modularId=" + type;
		try {
			sh.httpGet(url, params);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
