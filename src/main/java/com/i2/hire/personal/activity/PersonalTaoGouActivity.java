/*
 * Personal-center shopping settings screen with three entries: back finishes the screen, the
 * customer-service row places a phone call through an ACTION_CALL intent, and the coupon row opens
 * PersonalTaoGouCoupon.
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melsaro.youtao.R;

/**
 * 类描述： 个人中心淘购界面
 **/
public class PersonalTaoGouActivity extends Activity{
	private Button btnBack;
	/**客服*/
	private RelativeLayout customerService;
	/**优惠券*/
	private RelativeLayout customerCoupon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_taobao);
		/**
		 * <p> 返回事件监听
		 **/
		btnBack = (Button) findViewById(R.id.taogou_return_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**<p> finish 结束当前页*/
				PersonalTaoGouActivity.this.finish();
			}
		});
		/**
		 *<p> 客服
		 */
		customerService = (RelativeLayout) findViewById(R.id.taogou_custom_service);
		customerService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, and Android requires
				// the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		/**
		 *<p> 优惠券
		 */
		customerCoupon = (RelativeLayout) findViewById(R.id.taogou_personal_coupon);
		customerCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only starts the coupon screen; this one stays on the back stack.
				Intent intent = new Intent(PersonalTaoGouActivity.this,PersonalTaoGouCoupon.class);
				startActivity(intent);
			}
		});
	}
	
}
