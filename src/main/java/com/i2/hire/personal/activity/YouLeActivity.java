/*
 * Two-tab screen with a ViewPager of two fragments and a MyHorizontalScrollView tab strip that are
 * kept in step both ways. A tab click moves the pager through TabOnClick. A swipe updates the
 * strip and Constants.CURRENT_PAGE through MyPagerChangeLis. onResume and onPause pair the Umeng
 * analytics session calls.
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

import com.i2.hire.fragment.YouleProgremFragment;
import com.i2.hire.fragment.YouleTicketFragment;
import com.i2.hire.util.Constants;
import com.i2.hire.view.MyHorizontalScrollView;
import com.melsaro.youtao.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 悠乐
 *
 */
public class YouLeActivity extends FragmentActivity implements MyHorizontalScrollView.TabOnClickListener,
	View.OnClickListener {
	/**返回按钮*/
	private Button returnBtn ;
	
	private ViewPager fragment_viewpager;
	private MyHorizontalScrollView tabView ;
	
	/**
	 * Index order matters: position i here must match the i-th label added to tabView, because one
	 * index drives both.
	 */
	private List<Fragment> fragments;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Read from the launching intent; null if the extra was not supplied.
	 */
	private String type = "" ;
	
	public static int currentTab = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_youle_main);
		type = getIntent().getStringExtra("type") ;
		
		//返回
		returnBtn = (Button)findViewById(R.id.youle_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				YouLeActivity.this.finish();
				YouLeActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}
		}) ;
		
		//ViewPager
		fragment_viewpager = (ViewPager) findViewById(R.id.youle_viewpager);
		//TabView
		tabView = (MyHorizontalScrollView) findViewById(R.id.youle_tabview);
		
		//创建Fragment
		fragments = new ArrayList<Fragment>();
		YouleProgremFragment progremFragment = new YouleProgremFragment() ;
		fragments.add(progremFragment);
		// The label is added right after its fragment, so both sit at index 0; the ticket tab
		// follows at index 1.
		tabView.addView("我的活动");
		
		YouleTicketFragment ticketFragment = new YouleTicketFragment() ;
		fragments.add(ticketFragment);
		tabView.addView("我的优惠券");
		
		// Highlights the first tab to match the ViewPager's starting page 0.
		tabView.setCurrent(0);
		tabView.setTabOnClickListener(this);
		
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		fragment_viewpager.setAdapter(myPagerAdapter);
		fragment_viewpager.setOnPageChangeListener(new MyPagerChangeLis()) ;
		// A limit of 2 covers both pages, so switching tabs never tears down and rebuilds either
		// fragment.
		fragment_viewpager.setOffscreenPageLimit(2) ;
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		
	}



	class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int poistion) {
			// Hands back the instances created in onCreate; the position indexes the list
			// directly.
			return fragments.get(poistion);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	
	//ViewPager的滑动改变事件
	class MyPagerChangeLis implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
            // Stores the selected index in a shared static field so code outside this activity can
            // read it.
            Constants.CURRENT_PAGE = position;
            // Moves the tab highlight when the user swipes instead of tapping a tab.
            tabView.setCurrent(position);
		}
		
	}
	
	//header点击事件
	@Override
	public void TabOnClick(int pos) {
		// A tab click moves the pager, and the resulting page selection updates the strip and
		// Constants.CURRENT_PAGE the same way a swipe does.
		fragment_viewpager.setCurrentItem(pos);
	}


	
	/*友盟数据统计*/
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
