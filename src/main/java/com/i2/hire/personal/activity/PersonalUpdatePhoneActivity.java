/*
 * Screen titled for binding a phone number: it shows a header with a back button that finishes the
 * screen and hides the header's save area.
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.youtao.R;

public class PersonalUpdatePhoneActivity extends Activity implements
		View.OnClickListener {

	private TextView titleContent;// 头部显示内容

	private Button returnBtn;
	private LinearLayout saveLinearLayout; // 保存按钮布局

	private EditText contentEdit; // 用户输入内容

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_phone);
		loadView();
	}

	void loadView() {

		returnBtn = (Button) this.findViewById(R.id.include_title_return);
		returnBtn.setOnClickListener(this);
		titleContent = (TextView) this.findViewById(R.id.include_title_content);
		titleContent.setText("绑定手机号");
		saveLinearLayout = (LinearLayout) this
				.findViewById(R.id.include_title_txt_right);
		// The save area is hidden yet still gets this listener, so onClick handles both header
		// ids.
		saveLinearLayout.setVisibility(View.GONE);
		saveLinearLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.include_title_return:
			this.finish();
			break;
		// 保存
		case R.id.include_title_txt_right:
			save();
			break;
		}
	}

	void save() {

	}
}
