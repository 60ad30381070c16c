/*
 * Shows a list of job applications as rows with the company, job, apply date, a remark spinner,
 * and remind and delete actions. getView reuses rows through a ViewHolder kept in the row tag,
 * fills the rows from map keys, and attaches listeners that call the synchronous HTTP helpers at
 * the bottom of the class. Each helper appends an endpoint path to Constants.QUERYURL and sends a
 * GET through SyncHttp. It counts any non-empty response as success. When a call succeeds, the
 * listeners change the backing list or map in place and then call notifyDataSetChanged to redraw
 * from it.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.melsaro.youtao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonApplyListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list, held by reference. Delete and remind clicks remove entries from it and
	 * rewrite their keys, so the caller sees those edits.
	 */
	private List<Map<String, Object>> valueList;
	/**
	 * Replaced on every bind. Each bind builds the same five options in the same order, so any
	 * instance returns the same label for a given index.
	 */
	private ArrayAdapter<String> _Adapter;
	/**
	 * Holder of the row bound most recently, reassigned on each getView call.
	 */
	private ViewHolder viewHolder;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	public PersonApplyListViewAdapter(Context context, List<Map<String, Object>> valueList) {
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A null convertView means a new row must be inflated and its views looked up once.
		// Otherwise the cached holder is taken from the tag.
		if (convertView == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.person_apply_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.companyName = (TextView) vi.findViewById(R.id.person_apply_company_name);
			viewHolder.jobName = (TextView) vi.findViewById(R.id.person_apply_job_name);
			viewHolder.remark = (Spinner) vi.findViewById(R.id.person_apply_remark_spinner);
			viewHolder.applyTime = (TextView) vi.findViewById(R.id.person_apply_time);
			viewHolder.remindText = (TextView) vi.findViewById(R.id.person_apply_warn);
			viewHolder.deleteText = (TextView) vi.findViewById(R.id.person_apply_delete);
			// This tag is set only when the row is inflated. The click listeners below take their
			// position from the enclosing getView call instead.
			viewHolder.remindText.setTag(position);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		// Text, spinner and remind state are filled only when this check passes. The delete and
		// remind listeners further down are attached either way.
		if (DataUtil.isNotNullOrEmpty(valueList)) {
			// String concatenation turns a missing value into the text "null" instead of throwing.
			viewHolder.companyName.setText((valueList.get(position).get("companyName") + "").trim());
			viewHolder.jobName.setText(("" + valueList.get(position).get("jobName")).trim());
			viewHolder.applyTime.setText(("" + valueList.get(position).get("applyDate")).trim());
			
			// The index of each option here is what setSelection below and the indexOf check in
			// the listener rely on. For example, 已复试 is index 3.
			List<String> data = new ArrayList<String>();
			data.add("其他");
			data.add("已收到面试电话");
			data.add("已初试");
			data.add("已复试");
			data.add("等待答复");
			_Adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, data);
			//设置下拉列表的风格  
			_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			//将adapter 添加到spinner中  
			viewHolder.remark.setAdapter(_Adapter);
			
			// A stored remark selects its matching index; for example, 已初试 selects 2. A remark of
			// 其他 or any unlisted text falls through, leaving the selection the new adapter gave.
			if (DataUtil.isNotNullOrEmpty(valueList.get(position).get("remark"))) {
				String remarkValue = ""+valueList.get(position).get("remark");
				if ("已收到面试电话".equals(remarkValue)) {
					viewHolder.remark.setSelection(1, true);
				} else if ("已初试".equals(remarkValue)){
					viewHolder.remark.setSelection(2, true);
				} else if ("已复试".equals(remarkValue)){
					viewHolder.remark.setSelection(3, true);
				} else if ("等待答复".equals(remarkValue)){
					viewHolder.remark.setSelection(4, true);
				}
			} else {
				// With no remark stored, only the prompt is cleared; the selection is left as it
				// is.
				viewHolder.remark.setPrompt("");
			}
			// A new listener is attached on every bind, and it captures this call's position.
			viewHolder.remark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int selectedPosition, long arg3) {
					// Laying out, the spinner also reports the option this bind shows (其他 for an
					// empty or unknown remark); only another pick is sent.
					if (selectedPosition == Math.max(0, data.indexOf(valueList.get(position).get("remark")))) {
						return;
					}
					// For example, picking index 3 sends applyId from the row's "id" with
					// remark=已复试. The map is then updated whatever changeRemark returns, so later
					// binds show the new pick.
					changeRemark(""+valueList.get(position).get("id"), ""+_Adapter.getItem(selectedPosition));
					valueList.get(position).put("remark", _Adapter.getItem(selectedPosition));
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			// An empty isRemind leaves the remind label and colour as the reused row had them.
			if (DataUtil.isNotNullOrEmpty(valueList.get(position).get("isRemind"))) {
				String value = ""+valueList.get(position).get("isRemind");
				// Only the exact string "true" gives the grey 取消提醒 label; anything else gives the
				// orange 提醒 label.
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
				// delete builds its request from jobId alone. On success the entry at this
				// position is removed and the list redrawn; on failure a toast appears and the
				// list stays as it was.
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
				// Only an exact "false" turns reminding on. Any other value, including "true" or a
				// missing key, takes the cancel branch.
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
		
		public Spinner remark;
	
		public TextView applyTime;
		
		public TextView remindText; // 询问提醒
		
		public TextView deleteText;

	}
	
	
	
	/**
	 * Returns true unless the response is empty or the call throws. Exceptions are printed and
	 * turned into false rather than passed on.
	 */
	public boolean delete(String id,String jobId) {
		// Starts as true, so any non-empty body counts as success, whatever it contains.
		boolean flag = true;
		final StringBuilder url = new StringBuilder(Constants.QUERYURL);
		url.append("yh/delete/job/apply.json");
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
	 * Asks the server to turn reminding on for jobId, with the same success rule as delete.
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
	 * Asks the server to turn reminding off for jobId, with the same success rule as delete.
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
	
	public boolean changeRemark(String id,String content) {
		boolean flag = true;
		final StringBuilder url = new StringBuilder(Constants.QUERYURL);
		url.append("yh/edit/job/apply/remark.json");
		SyncHttp syncHttp = new SyncHttp();
		// For example, id 7 and 已初试 give applyId=7&remark=已初试, passed as-is to httpGet.
		String params = "applyId="+id+"&remark="+content;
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
