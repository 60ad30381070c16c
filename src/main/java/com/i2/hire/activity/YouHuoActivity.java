/*
 * Shows two list fragments in a ViewPager under a horizontal tab strip and keeps the two in step.
 * onCreate adds fragments and tab labels in the same order, so tab i and page i are the same
 * fragment. A tab tap goes through TabOnClick to the pager, and any page change, by tap or swipe,
 * returns through MyPagerChangeLis to highlight the tab and store the page in
 * Constants.CURRENT_PAGE. Header buttons close the screen or open the resume list, each with its
 * own slide animation.
 */
package com.i2.hire.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.i2.hire.fragment.PersonalApplyListFragment;
import com.i2.hire.fragment.PersonalAttentionListFragment;
import com.i2.hire.personal.activity.PersonalResumeListActivity;
import com.i2.hire.util.Constants;
import com.i2.hire.view.MyHorizontalScrollView;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.List;

public class YouHuoActivity extends FragmentActivity implements MyHorizontalScrollView.TabOnClickListener,View.OnClickListener{
	
	private Button returnBtn;
	private Button resumeView;
	private ViewPager fragment_viewpager;
	private MyHorizontalScrollView tabView;
	private MyPagerAdapter myPagerAdapter;
	public static int currentTab = 0;
	/**
	 * Filled once in onCreate and read by MyPagerAdapter; its order decides which fragment each
	 * pager position shows.
	 */
	private List<Fragment> fragments;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中进行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.v4_youhuo_main);
		
		
		returnBtn = (Button)findViewById(R.id.v4_youhuo_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The transition is set right after finish, so the exit slides the opposite way to
				// the one used when the resume list is opened.
				YouHuoActivity.this.finish();
				YouHuoActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}
		});
		
		
		//**************tab切换************************
		fragment_viewpager = (ViewPager) findViewById(R.id.youhuo_viewpager);
		tabView=(MyHorizontalScrollView)findViewById(R.id.youhuo_tabview);
		
		fragments = new ArrayList<Fragment>();
		
		// Each fragment is added together with its tab label; adding one without the other would
		// shift every later tab off its page.
		PersonalApplyListFragment applyFragment = new PersonalApplyListFragment();
		fragments.add(applyFragment);
		tabView.addView("我的投递");
		
		PersonalAttentionListFragment attentionFragment = new PersonalAttentionListFragment();
		fragments.add(attentionFragment);
		tabView.addView("我的关注");
	
		
		tabView.setCurrent(0);
		tabView.setTabOnClickListener(this);
        // 给ViewPager设置适配器
        myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
        fragment_viewpager.setAdapter(myPagerAdapter);
        // 给ViewPager设置滑动监听
        fragment_viewpager.setOnPageChangeListener(new MyPagerChangeLis());
        // With two pages, a limit of 2 keeps both fragments attached while the user switches, so
        // neither list is torn down when its page goes off screen.
        fragment_viewpager.setOffscreenPageLimit(2);
        
        resumeView = (Button)findViewById(R.id.v4_youhuo_resume);
        resumeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(YouHuoActivity.this, PersonalResumeListActivity.class);
				YouHuoActivity.this.startActivity(intent);
				YouHuoActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_left);
			}
		});
        
        
        
        
		
	}
	@Override
	public void onClick(View v) {
	
	}
	@Override
	public void TabOnClick(int pos) {
		// Only the pager is moved here; the tab highlight follows from onPageSelected, the same
		// path a swipe takes.
		fragment_viewpager.setCurrentItem(pos);
	}
	
	
	/**
	 * Serves fragments straight from the fragments list, so getCount follows its size, 2 here.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter{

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
	
	@SuppressWarnings("deprecation")
	class MyPagerChangeLis implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int selId) {
			// Runs for tab taps and swipes alike, so after either one both CURRENT_PAGE and the
			// tab highlight reflect the selected page.
			Constants.CURRENT_PAGE = selId;
			
			tabView.setCurrent(selId);

		}
	}
	
	
	
	
}
