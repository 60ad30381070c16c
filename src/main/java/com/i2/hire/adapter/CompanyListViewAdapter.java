/*
 * Binds one company per row from valueList, together with that company's jobs taken from jobList
 * at the same position, so jobList needs at least as many entries as valueList. Each job becomes
 * an inflated row added to a LinearLayout inside the company row, and tapping it opens
 * JobDetailActivity with the job's id. Companies whose isVip value is the string "true" get the
 * logo layout. All others show the plain layout with their name and, when imageUrl is set, a grid
 * of images built from its comma-separated paths.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.i2.hire.activity.JobDetailActivity;
import com.i2.hire.friends.MyGridAdapter;
import com.i2.hire.friends.NoTouchScrollGridView;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器
 * 
 */
public class CompanyListViewAdapter extends BaseAdapter {
	/**
	 * One map per company; its size is the row count, and getView reads companyAddress,
	 * companyType, publishDate, distance, userEvaluaCount, isVip, companyName and imageUrl from
	 * it.
	 */
	private List<Map<String, Object>> valueList;
	/**
	 * Parallel to valueList: entry i holds the job maps of company i, and an entry that fails
	 * DataUtil.isNotNullOrEmpty gives that company no job rows.
	 */
	private List<List<Map<String, Object>>> jobList;
	private Context context;
	private SimpleAdapter sim_adapter;
	private ComapnyJobListViewAdapter jobAdapter;
	private ViewHolder viewHolder;
	private DisplayImageOptions options;

	public CompanyListViewAdapter(Context context, List<Map<String, Object>> list,
			List<List<Map<String, Object>>> jobLists) {
		this.context = context;
		this.valueList = list;
		this.jobList = jobLists;
		// Options for memory and disc caching, EXIF-aware decoding, in-sample downscaling and
		// RGB_565 bitmaps, shown with a 100 ms fade-in.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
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
		// Unlike the two job adapters, ids here are the row positions.
		return position;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		int lineNum = groupPosition;
		// A new row finds all its views once and stores them in the tag; a recycled row gets them
		// back from the tag, so both branches leave viewHolder pointing at this row's views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.company_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.companyName = (TextView) convertView.findViewById(R.id.company_list_item_name);
			viewHolder.companyArea = (TextView) convertView.findViewById(R.id.company_item_list_area);
			viewHolder.companyType = (TextView) convertView.findViewById(R.id.company_list_item_type);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.company_list_item_diatance);
			viewHolder.evaluationCount = (TextView) convertView.findViewById(R.id.company_list_item_view_count);
			viewHolder.publishTime = (TextView) convertView.findViewById(R.id.company_list_item_publish_date);
			viewHolder.gridView = (NoTouchScrollGridView) convertView.findViewById(R.id.company_list_item_gridView);
			viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			viewHolder.vipLogo = (ImageView) convertView.findViewById(R.id.company_list_item_logo);
			viewHolder.layoutOne = (RelativeLayout) convertView.findViewById(R.id.company_list_item_layoutfive);
			viewHolder.layoutTwo = (RelativeLayout) convertView.findViewById(R.id.company_list_item_layoutone);
			viewHolder.jonListView = (LinearLayout) convertView.findViewById(R.id.company_list_item_layoutsix);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// add 添加listview; a recycled row first drops the jobs of the company it showed
		viewHolder.jonListView.removeAllViews();
		if (DataUtil.isNotNullOrEmpty(jobList.get(lineNum))) {
			List<Map<String, Object>> result = jobList.get(lineNum);
			for (int i = 0; i < result.size(); i++) {
				// Final so that the click listener created in this iteration keeps its own job
				// map, not the last one of the loop.
				final Map<String, Object> map = result.get(i);
				View _childview = LayoutInflater.from(context).inflate(R.layout.company_job_list_item, null);
				((TextView) _childview.findViewById(R.id.company_job_list_item_job_name)).setText(""
						+ map.get("jobName"));
				((TextView) _childview.findViewById(R.id.company_job_list_item_job_name)).setTextSize(15);
				((TextView) _childview.findViewById(R.id.company_job_list_item_people_num)).setText((map
						.get("needPeople") + " 人"));
				((TextView) _childview.findViewById(R.id.company_job_list_item_people_num)).setTextSize(15);
				// Each child view gets its own listener, which starts JobDetailActivity with this
				// job's id, turned into a string, as the "jobId" extra.
				_childview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, JobDetailActivity.class);
						intent.putExtra("jobId", "" + map.get("id"));
						context.startActivity(intent);
					}
				});

				viewHolder.jonListView.addView(_childview);
			}
		}
		if (DataUtil.isNotNullOrEmpty(valueList)) {
			viewHolder.companyArea.setText("" + valueList.get(groupPosition).get("companyAddress"));
			viewHolder.companyType.setText("" + valueList.get(groupPosition).get("companyType"));
			viewHolder.publishTime.setText("" + valueList.get(groupPosition).get("publishDate"));
			viewHolder.distance.setText("<  " + valueList.get(groupPosition).get("distance"));
			viewHolder.evaluationCount.setText(valueList.get(groupPosition).get("userEvaluaCount") + "  人评价");
		}
		// add 判断是否是大图展示
		if ("true".equals(valueList.get(groupPosition).get("isVip"))) {
			viewHolder.layoutOne.setVisibility(View.VISIBLE);
			viewHolder.layoutTwo.setVisibility(View.GONE);
			viewHolder.vipLogo.setVisibility(View.VISIBLE);

		} else {

			// Every visibility is set in both branches because a recycled row may have been
			// showing the other layout.
			viewHolder.layoutOne.setVisibility(View.GONE);
			viewHolder.layoutTwo.setVisibility(View.VISIBLE);
			viewHolder.companyName.setText("" + valueList.get(groupPosition).get("companyName"));
			viewHolder.vipLogo.setVisibility(View.GONE);
			if (DataUtil.isNotNullOrEmpty(valueList.get(groupPosition).get("imageUrl"))) {
				// For example "a.jpg,b.jpg" yields two entries, each prefixed with
				// Constants.IMAGEURL, and the grid gets a new MyGridAdapter for them on every
				// bind.
				String[] imgUrls = ("" + valueList.get(groupPosition).get("imageUrl")).split(",");
				String[] netImaUrls = new String[imgUrls.length];
				for (int i = 0; i < imgUrls.length; i++) {
					netImaUrls[i] = Constants.IMAGEURL + imgUrls[i];
				}
				viewHolder.gridView.setVisibility(View.VISIBLE);
				viewHolder.gridView.setAdapter(new MyGridAdapter(netImaUrls, context));
			} else {
				// Hidden rather than cleared, so a recycled row shows no grid left over from its
				// previous company.
				viewHolder.gridView.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	private static class ViewHolder {
		TextView companyName;
		TextView companyArea;
		TextView companyType;
		TextView distance;
		TextView publishTime;
		TextView evaluationCount;
		NoTouchScrollGridView gridView;
		RelativeLayout layoutOne;
		RelativeLayout layoutTwo;
		ImageView vipLogo;
		LinearLayout jonListView;
		LinearLayout layoutJobList;
		Button downBtn;

	}

}
