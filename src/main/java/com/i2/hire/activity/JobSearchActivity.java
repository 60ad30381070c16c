/*
 * Collects a job search: a keyword typed into the edit box, plus four filters (r1 publish date, r2
 * job type, r3 wages, r4 category) picked on JobSingalSearchActivity. To open a picker, this
 * screen finishes itself and starts JobSingalSearchActivity. When opened with a "searchType" extra
 * and a serialized JobSearchParams "bean", initText stores that choice's name and id in the
 * "searchParams" preferences, and onCreate refills the labels and keyword from the same store. The
 * search button writes only the encoded keyword into JobAndCompanyActivity.searchCondition. The
 * filter button also saves the keyword and appends the stored ids. Both then finish, leaving
 * JobAndCompanyActivity.onResume to rebuild the job list.
 */
package com.i2.hire.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2.hire.bean.JobSearchParams;
import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 职位查询
 *
 */
public class JobSearchActivity extends Activity implements View.OnClickListener {

	private RelativeLayout job_search_r1;
	private RelativeLayout job_search_r2;
	private RelativeLayout job_search_r3;
	private RelativeLayout job_search_r4;

	private TextView job_search_t1;
	private TextView job_search_t2;
	private TextView job_search_t3;
	private TextView job_search_t4;
	private EditText job_search_editview;

	private Button screenBtn;
	private Button returnBtn;
	private TextView searchBtn;
	private Button clear_btn;

	/**
	 * Read from the "searchType" extra. initText compares it to "r1", "r2", "r3" and "r4-1"; null
	 * or any other value changes nothing.
	 */
	private String searchType = "";

	/**
	 * The choice passed in as the serializable "bean" extra, handed to initText.
	 */
	private JobSearchParams param;
	private JobSearchParams salaryParam;
	private JobSearchParams publisgDateParam;
	private JobSearchParams jobTypeParam;

	/**
	 * Private "searchParams" store. It keeps the keyword and, for each filter, a "YES" flag plus a
	 * display name and an id. It outlives this activity, so choices made across several visits add
	 * up.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_search);

		returnBtn = (Button) findViewById(R.id.job_search_return);
		returnBtn.setOnClickListener(this);

		screenBtn = (Button) findViewById(R.id.job_search_sx_btn);
		screenBtn.setOnClickListener(this);

		searchBtn = (TextView) findViewById(R.id.job_search_btn);
		searchBtn.setOnClickListener(this);

		clear_btn = (Button) findViewById(R.id.button_clear);
		clear_btn.setOnClickListener(this);

		job_search_editview = (EditText) findViewById(R.id.job_search_editview);
		job_search_editview.addTextChangedListener(mTextWatcher);

		job_search_t1 = (TextView) findViewById(R.id.job_search_t1);
		job_search_t2 = (TextView) findViewById(R.id.job_search_t2);
		job_search_t3 = (TextView) findViewById(R.id.job_search_t3);
		job_search_t4 = (TextView) findViewById(R.id.job_search_t4);

		job_search_r1 = (RelativeLayout) findViewById(R.id.job_search_r1);
		job_search_r1.setOnClickListener(this);
		job_search_r2 = (RelativeLayout) findViewById(R.id.job_search_r2);
		job_search_r2.setOnClickListener(this);
		job_search_r3 = (RelativeLayout) findViewById(R.id.job_search_r3);
		job_search_r3.setOnClickListener(this);
		job_search_r4 = (RelativeLayout) findViewById(R.id.job_search_r4);
		job_search_r4.setOnClickListener(this);

		if (sharedPreferences == null) {
			sharedPreferences = getSharedPreferences("searchParams",
					MODE_PRIVATE);
		}

		searchType = this.getIntent().getStringExtra("searchType");
		param = (JobSearchParams) this.getIntent()
				.getSerializableExtra("bean");

		// A label is overwritten only when its flag is "YES". The default "NO" covers a first run,
		// so the layout's own text stays.
		if ("YES".equals(sharedPreferences.getString("isPublishDate", "NO"))) {
			job_search_t1
					.setText(sharedPreferences.getString("publishDateName", ""));
		}

		// Restores the keyword saved by the filter button. The plain search button never saves it.
		// Because mTextWatcher is already attached, this also sets the clear button's visibility.
		job_search_editview.setText(sharedPreferences.getString("searchContent",
				""));

		if ("YES".equals(sharedPreferences.getString("isJobType", "NO"))) {
			job_search_t2
					.setText(sharedPreferences.getString("jobTypeName", ""));
		}

		if ("YES".equals(sharedPreferences.getString("isMoney", "NO"))) {
			job_search_t3.setText(sharedPreferences.getString("moneyName", ""));
		}

		if ("YES".equals(sharedPreferences.getString("isJobCategory", "NO"))) {
			job_search_t4.setText(sharedPreferences.getString("jobCategoryName",
					""));
		}

		// Runs after the preference reads, so a newly passed choice overwrites the label just
		// restored and is saved for later visits.
		initText(searchType, param);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.job_search_return:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
				break;

			case R.id.button_clear:
				// Setting empty text also fires mTextWatcher, which hides the button as well.
				job_search_editview.setText("");
				clear_btn.setVisibility(View.INVISIBLE);
				break;

			case R.id.job_search_btn:
				// Plain search passes only the keyword, with the query prefix. It does not save the
				// text to preferences.
				try {
					// Example: typing "a b" gives "&searchCondition=a+b", since URLEncoder turns a
					// space into "+".
					JobAndCompanyActivity.searchCondition = "&searchCondition=" + URLEncoder.encode(job_search_editview
							.getText().toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
				break;

			case R.id.job_search_r1:
				// 点击跳往筛选内容
				Intent intentR1 = new Intent(this, JobSingalSearchActivity.class);
				intentR1.putExtra("searchType", "r1");
				// Finishing first removes this screen from the back stack, so backing out of the
				// picker returns to the list screen, not here.
				finish();
				startActivity(intentR1);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				break;
			case R.id.job_search_r2:
				// 点击跳往筛选内容
				Intent intentR2 = new Intent(this, JobSingalSearchActivity.class);
				intentR2.putExtra("searchType", "r2");
				finish();
				startActivity(intentR2);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_left);
				break;
			case R.id.job_search_r3:

				// 点击跳往筛选内容
				Intent intentR3 = new Intent(this, JobSingalSearchActivity.class);
				intentR3.putExtra("searchType", "r3");
				finish();
				startActivity(intentR3);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				break;
			case R.id.job_search_r4:
				// 点击跳往筛选内容
				Intent intentR4 = new Intent(this, JobSingalSearchActivity.class);
				intentR4.putExtra("searchType", "r4");
				finish();
				startActivity(intentR4);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				break;

			case R.id.job_search_sx_btn:
			
				String keyValue = job_search_editview.getText().toString();

				// commit writes synchronously, so the keyword is stored before the query is built
				// and before a later onCreate reads it.
				SharedPreferences.Editor paraEdit = sharedPreferences.edit();
				paraEdit.putString("searchContent", keyValue);
				paraEdit.commit();

				try {
					// Unset filters contribute empty values. With keyword "java" and only a wage
					// id of "3" stored, this yields
					// "&searchCondition=java&jobProperty=&jobWages=3&publishDate=&position=".
					JobAndCompanyActivity.searchCondition = "&searchCondition="
							+ URLEncoder.encode(keyValue, "UTF-8")
							+ "&jobProperty="
							+ sharedPreferences.getString("jobTypeId", "")
							+ "&jobWages="
							+ sharedPreferences.getString("moneyId", "")
							+ "&publishDate="
							+ sharedPreferences.getString("publishDateId", "")
							+ "&position="
							+ sharedPreferences.getString("jobCategoryId", "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				finish();
				// The list activity is still alive behind this one, so its button text changes
				// before it resumes.
				JobAndCompanyActivity.changeSearch(keyValue);

				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
				break;
			}
	}

	/**
	 * 输入框监听事件
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			// Hides the clear button for empty text and shows it otherwise, including for text
			// restored in onCreate.
			if (job_search_editview.getText().toString() == null
					|| job_search_editview.getText().toString().equals("")) {
				clear_btn.setVisibility(View.INVISIBLE);
			} else {
				clear_btn.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * Stores one picked filter. For example, searchType "r3" with a param named "5k" and id "7"
	 * shows "5k" on the wage label and commits isMoney=YES, moneyName=5k and moneyId=7. A param
	 * that DataUtil.isNotNullOrEmpty rejects changes nothing.
	 */
	public void initText(String searchType, JobSearchParams param) {
		if (DataUtil.isNotNullOrEmpty(param)) {

			if ("r1".equals(searchType)) {

				job_search_t1.setText(param.getName());

				SharedPreferences.Editor paraEdit = sharedPreferences.edit();
				paraEdit.putString("isPublishDate", "YES");
				paraEdit.putString("publishDateName", param.getName());
				paraEdit.putString("publishDateId", param.getId());
				paraEdit.commit();

			} else if ("r2".equals(searchType)) {

				job_search_t2.setText(param.getName());

				SharedPreferences.Editor paraEdit = sharedPreferences.edit();
				paraEdit.putString("isJobType", "YES");
				paraEdit.putString("jobTypeName", param.getName());
				paraEdit.putString("jobTypeId", param.getId());
				paraEdit.commit();

			} else if ("r3".equals(searchType)) {

				job_search_t3.setText(param.getName());

				SharedPreferences.Editor paraEdit = sharedPreferences.edit();
				paraEdit.putString("isMoney", "YES");
				paraEdit.putString("moneyId", param.getId());
				paraEdit.putString("moneyName", param.getName());
				paraEdit.commit();

			} else if ("r4-1".equals(searchType)) {

				job_search_t4.setText(param.getName());

				SharedPreferences.Editor paraEdit = sharedPreferences.edit();
				paraEdit.putString("isJobCategory", "YES");
				paraEdit.putString("jobCategoryId", param.getId());
				paraEdit.putString("jobCategoryName", param.getName());
				paraEdit.commit();
			}

		}
	}
}
