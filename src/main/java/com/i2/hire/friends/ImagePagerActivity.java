/*
 * Full-screen pager over the URLs in the "image_urls" extra, opened at "image_index", with an
 * "n/total" label that follows the current page. Each page is a plain ImageView created on demand
 * and filled by the shared image loader. A page is removed from the container when the pager drops
 * it.
 */
package com.i2.hire.friends;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.i2.hire.application.LocationApplication;
import com.melsaro.youtao.R;

/**
 * 图片查看器：全屏左右滑动浏览图片
 */
public class ImagePagerActivity extends Activity {

	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		int pagerPosition = getIntent().getIntExtra("image_index", 0);
		urls = getIntent().getStringArrayExtra("image_urls");

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at zero, so position 0 of 5 shows "1/5".
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// Selecting the page already shown, as with index 0, fires no onPageSelected, so the label
		// is set directly here.
		indicator.setText((pagerPosition + 1) + "/" + urls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so the key from instantiateItem is compared by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LocationApplication.imageLoader.displayImage(urls[position], imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
