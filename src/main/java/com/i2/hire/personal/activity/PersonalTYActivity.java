/*
 * Hosts two fragment pages, one for items the user published and one for items the user joined, in
 * a ViewPager with a matching tab strip. Fragments and tab labels are added in the same order, so
 * a tab index and a page index name the same page. Tab clicks move the pager through TabOnClick,
 * and page changes move the tab highlight and store the index in Constants.CURRENT_PAGE through
 * MyPagerChangeLis. onResume and onPause report the screen to the Umeng analytics agent.
 */
package com.i2.hire.personal.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.i2.hire.fragment.MineTaoYouFragment;
import com.i2.hire.fragment.MineTaoYouJoindFragment;
import com.i2.hire.util.Constants;
import com.i2.hire.view.MyHorizontalScrollView;
import com.melsaro.youtao.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的淘友：我发布的 / 我参与的
 *
 */
public class PersonalTYActivity extends FragmentActivity implements MyHorizontalScrollView.TabOnClickListener, View.OnClickListener {

	private MyHorizontalScrollView tabView;
	
	private List<Fragment> fragments;
	private MyPagerAdapter myPagerAdapter;
	private ViewPager fragment_viewpager;
	
	private Button returnBtn;
	
	public static int currentTab = 0;
	
	private String type="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_ty_main);
		
		type = this.getIntent().getStringExtra("type");
		
		returnBtn = (Button) findViewById(R.id.ty_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// 关闭界面
				
				PersonalTYActivity.this.finish();
				PersonalTYActivity.this.overridePendingTransition(R.anim.in_from_left,
						 R.anim.out_from_right);
			}
		});
		
		fragment_viewpager = (ViewPager) findViewById(R.id.ty_viewpager);
		tabView = (MyHorizontalScrollView) findViewById(R.id.ty_tabview);
		
		// Adding each fragment together with its tab label keeps positions 0 and 1 aligned between
		// the pager and the tab view.
		fragments = new ArrayList<Fragment>();
		
		MineTaoYouFragment mineTYFregment = new MineTaoYouFragment();
		fragments.add(mineTYFregment);
		tabView.addView("我发布的");
		
		MineTaoYouJoindFragment joinedFragment = new MineTaoYouJoindFragment();
		fragments.add(joinedFragment);
		tabView.addView("我参与的");
		
		// Starts on tab 0, which matches the pager's default first item.
		tabView.setCurrent(0);
		tabView.setTabOnClickListener(this);

		myPagerAdapter = new MyPagerAdapter(
				getSupportFragmentManager());
		fragment_viewpager.setAdapter(myPagerAdapter);
		fragment_viewpager.setOnPageChangeListener(new MyPagerChangeLis());
		// With a limit of 2 and only two pages, both stay attached while the user switches.
		fragment_viewpager.setOffscreenPageLimit(2);
	}
	
	@Override
	public void onClick(View v)  {
	}

	@Override
	public void TabOnClick(int pos) {
		
		fragment_viewpager.setCurrentItem(pos);
	}
	
	/**
	 * Serves pages from the fragments list by position; getCount follows its size, so adding to
	 * the list adds a page.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int poistion) {
			return fragments.get(poistion);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	class MyPagerChangeLis implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the shared page index and the tab highlight in step with the visible page.
			Constants.CURRENT_PAGE = position;
			tabView.setCurrent(position);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
