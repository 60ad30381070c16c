/*
 * The launcher screen. onCreate binds six buttons from the main layout with this activity as their
 * click listener. onClick maps the clicked button's id to the activity it opens, then starts that
 * activity with a slide-in-from-right transition.
 */
package com.melsaro.youtao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.i2.hire.activity.JobAndCompanyActivity;
import com.i2.hire.activity.YouLeBakeActivity;
import com.i2.hire.personal.activity.PeopleMainActivity;
import com.i2.hire.quickbuy.activity.QucikBuyHomeActivity;

/**
 * 主界面：招聘、悠乐、淘宝、朋友圈、个人、快购六个入口
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private Button jobBtn;
	private Button progremBtn;
	private Button taobaoBtn;
	private Button friendBtn;
	private Button peopleBtn;
	private Button sanTaoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Each lookup expects its id in R.layout.main; if an id is missing, findViewById returns
		// null and setOnClickListener throws.
		jobBtn = (Button) findViewById(R.id.main_job_btn);
		jobBtn.setOnClickListener(this);
		progremBtn = (Button) findViewById(R.id.main_progrem_btn);
		progremBtn.setOnClickListener(this);
		taobaoBtn = (Button) findViewById(R.id.main_taobao_btn);
		taobaoBtn.setOnClickListener(this);
		friendBtn = (Button) findViewById(R.id.main_friend_btn);
		friendBtn.setOnClickListener(this);
		peopleBtn = (Button) findViewById(R.id.main_people_btn);
		peopleBtn.setOnClickListener(this);
		sanTaoBtn = (Button) findViewById(R.id.san_tao_btn);
		sanTaoBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for any id the switch does not handle, so such a click starts nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main_job_btn:
			intent = new Intent(this, JobAndCompanyActivity.class);
			break;
		case R.id.main_progrem_btn:
			intent = new Intent(this, YouLeBakeActivity.class);
			break;
		case R.id.main_taobao_btn:
			//不带type即为淘宝首页
			intent = new Intent(this, com.galmetra.youhuohuodong.MainActivity.class);
			break;
		case R.id.main_friend_btn:
			intent = new Intent(this, com.i2.hire.friends.MainActivity.class);
			break;
		case R.id.main_people_btn:
			intent = new Intent(this, PeopleMainActivity.class);
			break;
		case R.id.san_tao_btn:
			intent = new Intent(this, QucikBuyHomeActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
			// Called right after startActivity so that this transition replaces the default
			// animation for that launch.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}
	}
}
