/*
 * Shows a list of followed jobs as rows with the company, job, follow date, a status label, and
 * remind and delete actions. getView reuses rows through a ViewHolder kept in the row tag, fills
 * them from map keys, and attaches click listeners that call the synchronous HTTP helpers below.
 * Each helper sends a GET to Constants.QUERYURL plus an endpoint path with a jobId parameter, and
 * counts any non-empty response as success. When a call succeeds, the listeners edit the backing
 * list in place and call notifyDataSetChanged.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.List;
import java.util.Map;

public class PersonAttentionListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list, held by reference. Delete clicks remove entries from it and remind clicks
	 * rewrite isRemind in place.
	 */
	private List<Map<String, Object>> valueList;
	/**
	 * Holder of the row bound most recently, reassigned on each getView call.
	 */
	private ViewHolder viewHolder;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	public PersonAttentionListViewAdapter(Context context, List<Map<String, Object>> valueList) {
		this.context = context;
		this.valueList = valueList;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.person_attention_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.companyName = (TextView) vi.findViewById(R.id.person_attention_company_name);
			viewHolder.jobName = (TextView) vi.findViewById(R.id.person_attention_job_name);
			viewHolder.state = (TextView) vi.findViewById(R.id.person_attention_state);
			viewHolder.attentionTime = (TextView) vi.findViewById(R.id.person_attention_time);
			viewHolder.remindText = (TextView) vi.findViewById(R.id.person_attention_warn);
			viewHolder.deleteText = (TextView) vi.findViewById(R.id.person_attention_delete);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		// Text, status and remind state are filled only when this check passes. The listeners
		// below are attached either way.
		if (DataUtil.isNotNullOrEmpty(valueList)) {
			// Unlike the apply list, values are not trimmed. A missing key is shown as "null".
			viewHolder.companyName.setText(""+valueList.get(position).get("companyName"));
			viewHolder.jobName.setText(""+valueList.get(position).get("jobName"));
			viewHolder.attentionTime.setText(""+valueList.get(position).get("attentionDate"));
			// Status "1" is shown as 未更新, "2" as 已更新 and "3" as 已过期. Any other or empty status
			// leaves the label as the reused row had it.
			if (DataUtil.isNotNullOrEmpty(valueList.get(position).get("status"))) {
				String value = ""+valueList.get(position).get("status");
				if ("1".equals(value)) {
					viewHolder.state.setText("未更新");
				} else if ("2".equals(value)){
					viewHolder.state.setText("已更新");
				} else if ("3".equals(value)){
					viewHolder.state.setText("已过期");
				}
			}
			if (DataUtil.isNotNullOrEmpty(valueList.get(position).get("isRemind"))) {
				String value = ""+valueList.get(position).get("isRemind");
				// Only the exact string "true" gives the grey 取消提醒 label; an empty value skips
				// this block entirely.
				if ("true".equals(value)) {
					ColorStateList csl = context.getResources().getColorStateList(R.color.font_dark_gray);
					viewHolder.remindText.setTextColor(csl);
					viewHolder.remindText.setText("取消提醒");
				} else {
					ColorStateList csl = context.getResources().getColorStateList(R.color.orange);
					viewHolder.remindText.setTextColor(csl);
					viewHolder.remindText.setText("提醒");
				}
			}
		}
		
		viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the row by position only after the server call succeeds, then redraws. A
				// failure shows 删除失败.
				if (delete(""+valueList.get(position).get("id"), ""+valueList.get(position).get("jobId"))) {
					valueList.remove(position);
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		viewHolder.remindText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exact "false" calls remind. Any other value, including a missing key,
				// calls remindCancle.
				if ("false".equals(""+valueList.get(position).get("isRemind"))) {
					if (remind(""+valueList.get(position).get("jobId"))) {
						valueList.get(position).put("isRemind", "true");
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (remindCancle(""+valueList.get(position).get("jobId"))) {
						valueList.get(position).put("isRemind", "false");
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return vi;
	}
	
	private static class ViewHolder {
		
		public TextView companyName;
		
		public TextView jobName;
		
		public TextView state;
	
		public TextView attentionTime;
		
		public TextView remindText; // 询问提醒
		
		public TextView deleteText;

	}
	
	/**
	 * Sends only jobId to the attention delete endpoint. It returns false when the response is
	 * empty or the call throws.
	 */
	public boolean delete(String id,String jobId) {
		boolean flag = true;
		final StringBuilder url = new StringBuilder(Constants.QUERYURL);
		url.append("yh/delete/job/attention.json");
		SyncHttp syncHttp = new SyncHttp();
		String params = "jobId="+jobId;
		try {
			String retStr = syncHttp.httpGet(url.toString(), params);
			if (!DataUtil.isNotNullOrEmpty(retStr)) {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * Same request and success rule as delete, on the remind-create endpoint.
	 */
	public boolean remind(String jobId) {
		boolean flag = true;
		final StringBuilder url = new StringBuilder(Constants.QUERYURL);
		url.append("yh/create/remind/job.json");
		SyncHttp syncHttp = new SyncHttp();
		String params = "jobId="+jobId;
		try {
			String retStr = syncHttp.httpGet(url.toString(), params);
			if (!DataUtil.isNotNullOrEmpty(retStr)) {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Same request and success rule as delete, on the remind-delete endpoint.
	 */
	public boolean remindCancle(String jobId) {
		boolean flag = true;
		final StringBuilder url = new StringBuilder(Constants.QUERYURL);
		url.append("yh/delete/remind/job.json");
		SyncHttp syncHttp = new SyncHttp();
		String params = "jobId="+jobId;
		try {
			String retStr = syncHttp.httpGet(url.toString(), params);
			if (!DataUtil.isNotNullOrEmpty(retStr)) {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

}
