/*
 * Shows the user's coupon balance, fetched once in onCreate by a synchronous GET and written into
 * a text view after the yuan sign. getConponAmount falls back to "0.00" when the response is empty
 * or cannot be read, so the label still gets an amount when the request fails.
 */
package com.i2.hire.personal.activity;

import android.app.Activity;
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

/**
 * 类描述： 淘购设置中的优惠券
 **/
public class PersonalTaoGouCoupon extends Activity{
	@SuppressWarnings("unused")
	private static final String TAG = "PersonalTaoGouCoupon";
	/**返回*/
	private Button returnBtn;
	/**余额*/
	private TextView textCoupon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Set before the request in getConponAmount, which runs on the main thread during
		// onCreate.
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.personal_taogou_coupon);
		/**
		 *<p> 返回
		 */
		textCoupon = (TextView) findViewById(R.id.text_coupon);
		returnBtn = (Button) findViewById(R.id.taogou_coupon_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 *<p>finish 关闭当前界面
				 */
				PersonalTaoGouCoupon.this.finish();
			}
		});
		/**
		 *<p> 显示优惠券余额
		 */
		textCoupon.setText("￥"+getConponAmount());
	}
	/**
	 * 获取优惠券余额，请求失败时返回 "0.00"
	 */
	private String getConponAmount() {
		/**最终返回*/
		String amount = "0.00";
		// Sent with an empty params string, so the request carries no arguments.
		String url=Constants.QUERYURL + "tb/search/user/bonus.json";
		/**同步请求网络*/
		SyncHttp syncHttp = new SyncHttp();
		try{
			/**返回数据*/
			String retStr = syncHttp.httpGet(url.toString(), "");
			/**判断非空*/
			if(DataUtil.isNotNullOrEmpty(retStr)){
				/**json数据*/
				JSONObject json = new JSONObject(retStr);
				// The "result" value is shown as-is; a number becomes its text form, and a missing
				// key throws and keeps "0.00".
				amount = json.getString("result");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return amount;
	}
}
