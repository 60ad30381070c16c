/*
 * Binds job maps to rows that show title, company, wages, publish date and distance, plus icons
 * for three benefits found by substring match in the benefit text. Rows are recycled through a
 * ViewHolder stored in the view's tag. The constructor also takes the shared image loader from
 * LocationApplication and builds display options for it.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器
 * 
 */
public class JobListViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> valueList;
	private Context context;
	private SimpleAdapter sim_adapter;
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public JobListViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.valueList = list;
		// A static field of the application class, so every adapter instance gets the same loader
		// reference.
		imageLoader = LocationApplication.imageLoader;
		// Options set a 1000 ms delay before each load, memory and disc caching, in-sample
		// downscaling and ARGB_8888 decoding, with no display animation.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the position is the only row identity.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// kept in their tag.
		if (vi == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.job_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) vi.findViewById(R.id.list_job_title);
			viewHolder.companyName = (TextView) vi.findViewById(R.id.list_company_name);
			viewHolder.salary = (TextView) vi.findViewById(R.id.list_job_salary);
			viewHolder.publishTime = (TextView) vi.findViewById(R.id.jod_publish_time);
			viewHolder.distance = (TextView) vi.findViewById(R.id.jod_distance);
			viewHolder.imageFood = (ImageView) vi.findViewById(R.id.benefit_icon_food);
			viewHolder.imageRoom = (ImageView) vi.findViewById(R.id.benefit_icon_room);
			viewHolder.imageXian = (ImageView) vi.findViewById(R.id.benefit_icon_xian);
			viewHolder.vipLogo = (ImageView) vi.findViewById(R.id.list_job_isvip);

			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		if (DataUtil.isNotNullOrEmpty(valueList)) {
			viewHolder.title.setText("" + valueList.get(position).get("jobName"));
			viewHolder.companyName.setText("" + valueList.get(position).get("companyName"));
			viewHolder.salary.setText("" + valueList.get(position).get("wages"));
			viewHolder.publishTime.setText("" + valueList.get(position).get("publishDate"));
			// A missing distance shows the fixed text "暂无" instead of the "<  n km" form, e.g. a
			// distance of 2.5 gives "<  2.5 km".
			if (DataUtil.isNotNullOrEmpty(valueList.get(position).get("distance"))) {
				viewHolder.distance.setText("<  " + valueList.get(position).get("distance") + " km");
			} else {
				viewHolder.distance.setText("暂无");
			}
		}
		// 获取福利的图片信息; a recycled row first hides the icons of the job it showed
		viewHolder.imageFood.setVisibility(View.GONE);
		viewHolder.imageRoom.setVisibility(View.GONE);
		viewHolder.imageXian.setVisibility(View.GONE);
		// Each keyword is tested on its own, so a benefit text containing both "包吃" and "五险" shows
		// the imageFood and imageXian icons while imageRoom stays hidden.
		if (DataUtil.isNotNullOrEmpty(valueList.get(position).get("benefit"))) {
			String data = "" + valueList.get(position).get("benefit");
			if (data.contains("包吃")) {
				viewHolder.imageFood.setVisibility(View.VISIBLE);
			}
			if (data.contains("包住")) {
				viewHolder.imageRoom.setVisibility(View.VISIBLE);
			}
			if (data.contains("五险")) {
				viewHolder.imageXian.setVisibility(View.VISIBLE);
			}
		}

		return vi;
	}

	private static class ViewHolder {
		TextView title;
		TextView companyName;
		TextView salary;
		TextView distance;
		TextView publishTime;
		ImageView imageView;
		RatingBar systemBar;
		RatingBar userBar;
		TextView evaluationCount;
		ImageView imageFood;
		ImageView imageRoom;
		ImageView imageXian;
		ImageView vipLogo;

	}

}
