/*
 * Shows each reply row as one colored line in a single TextView. The author's name is tinted with
 * base_color. When the row has a target user, the line reads the author, " 回复 ", the tinted target
 * name, then ":" and the content. Otherwise it reads the author, " : " and the content, with the
 * part after the name in gray.
 */
package com.i2.hire.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.i2.hire.util.DataUtil;
import com.melsaro.youtao.R;

import java.util.List;
import java.util.Map;

public class ReplyListListViewAdapter extends BaseAdapter {
	private List<Map<String,Object>> valueList;
	private ViewHolder viewHolder;
	private Context context;
	public ReplyListListViewAdapter(Context context,List<Map<String,Object>> valueList){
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
			vi = LayoutInflater.from(context).inflate(R.layout.ty_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title=(TextView) vi.findViewById(R.id.ty_comment_item_conent);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}
		// Values are turned into text with +"", so a missing key appears as the text "null".
		String createUserName = valueList.get(position).get("createUserName")+"";
		String targetUserName = valueList.get(position).get("targetUserName")+"";
		String content = valueList.get(position).get("discussContent")+"";
		String createUserValue = createUserName+" : "+content;
		SpannableString createUser = new SpannableString(createUserValue);
		// Tints only characters 0 to the name's length; for the name "Ann" that is indices 0–2.
		createUser.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color)), 0, createUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		if(DataUtil.isNotNullOrEmpty(targetUserName)){
			SpannableString targetUser = new SpannableString(targetUserName);
			targetUser.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color)), 0, targetUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			// subSequence and TextUtils.concat keep the name's span; the content keeps the default
			// text color here.
			viewHolder.title.setText(TextUtils.concat(createUser.subSequence(0, createUserName.length()), " 回复 ", targetUser, ":" + content));
		}else{
			// For "Ann : hi", with length 8, gray covers indices 4–8, which is ": hi"; the space
			// at index 3 keeps the default color.
			createUser.setSpan(new ForegroundColorSpan(Color.GRAY), createUserName.length()+1, createUserValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			viewHolder.title.setText(createUser);
		}
		
		
		
		return vi;
	}

	private static class ViewHolder {
		TextView title;
		
	}
}
