/*
 * Binds a list of post maps to list rows: author avatar and name, post age, expandable text, an
 * image grid, the names of likers with a count, and up to six replies shown as clickable text. The
 * constructor and notifyDataSetChanged copy the caller's newslist into cacheNewsList, and getView
 * and every action read rows by position from that cache. Likes, replies and deletes call the
 * server synchronously through SyncHttp, then write the result into the shared row map or remove
 * the row, and refresh. Each reply's text is built by first storing its fields in instance fields
 * and then calling a span builder that reads them, so those fields must be set before the builder
 * runs. The replyPopView popup sends either a comment on a post (type 1) or an answer to one reply
 * (type 2).
 */
package com.i2.hire.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.addfrinds.util.addfrindsService;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SyncHttp;
import com.i2.hire.util.Utils;
import com.i2.hire.view.CircleImageView;
import com.i2.hire.view.ExpandableTextView;
import com.melsaro.youtao.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyListAdapter extends BaseAdapter {

	/**
	 * Holds the same Context as the field context further down; both are set in the constructor.
	 */
	private Context mContext;

	/**
	 * The caller's list, kept so notifyDataSetChanged can rebuild the cache from it and deleteSS
	 * can remove a row from it.
	 */
	private List<Map<String, Object>> newslist;

	/**
	 * Source for getCount, getItem and getView, and the list that every position passed to the
	 * actions indexes into.
	 */
	private List<Map<String, Object>> cacheNewsList;
	
	/**
	 * Built from the server's reply list after a comment is sent, then stored as the row's
	 * "discussesList".
	 */
	private List<Map<String, Object>> newReplyList;

	/**
	 * Holder of the row bound most recently in getView, overwritten on each call; addReply and
	 * addCommend use its replyBtn to anchor their popup.
	 */
	private ViewHolder viewHolder;

	/**
	 * Parsed response of the latest addZan request.
	 */
	private JSONObject resultObject;
	
	LocationApplication mLocationApplication;
	
	/**
	 * Id of the reply bound last in getView; showDialog passes this value to delete.
	 */
	private String msgDiscussId;
	
	/**
	 * Together with createUserName and targetUserName, written for each reply in getView just
	 * before getClickableSpanss or getClickableSpan reads it, so it holds the reply being built at
	 * that moment.
	 */
	private String content;
	
	private String createUserName;
	
	private String targetUserName;
	
	private String targetUser;
	
	/**
	 * Author id of the reply being bound; compared with userids, the current user's id, to choose
	 * how a tap on that reply behaves.
	 */
	private String userId;
	
	private String userids;
	
	private String addzanid;
	
	private String createUserValue;
	
	private String zanContent;
	
	/**
	 * Collapsed state for the expandable post text, keyed by list position and passed with the
	 * position to setConvertText, so a recycled row can show the state of the position it now
	 * displays.
	 */
	private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();

	@Override
	public int getCount() {
		// The cache is created in the constructor, so the null branch only guards an adapter with
		// no cache.
		if (cacheNewsList == null)
			return 0;
		else
			return cacheNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return cacheNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private Context context;

	/**
	 * The cache is a new list that holds the same map objects as newslists. A put on a row's map,
	 * such as new likes or replies, is seen through both lists. Removing a row removes it from both.
	 */
	public MyListAdapter(Context context, List<Map<String, Object>> newslists) {
		super();
		this.context = context;
		this.mContext = context;
		this.newslist = newslists;
		
		this.cacheNewsList = new ArrayList<Map<String, Object>>();
		for(Map<String, Object> o : newslist){
			cacheNewsList.add(o);
		}
		// The application object carries the NeedShowReplay flag that name links clear and that
		// reply taps check.
		mLocationApplication = (LocationApplication) context.getApplicationContext();
	}

	/**
	 * The cache is rebuilt from newslist on every change, so a refreshed page is shown even when it
	 * has no more rows than before. A row removed by deleteSS has left newslist too.
	 */
	@Override
	public void notifyDataSetChanged() {
		cacheNewsList.clear();
		for(Map<String, Object> o : newslist){
			cacheNewsList.add(o);
		}
		super.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Standard view recycling: a new row is inflated only when none is offered, and its child
		// views are looked up once and kept as the row's tag.
		View vi = convertView;
		if (convertView == null) {
			vi = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.avator = (CircleImageView)vi.findViewById(R.id.avator);
			viewHolder.createUserName = (TextView)vi.findViewById(R.id.ss_create_name);
			viewHolder.createDate = (TextView)vi.findViewById(R.id.ss_create_date);
			viewHolder.content = (ExpandableTextView)vi.findViewById(R.id.taoyuan_content);
			viewHolder.gridView = (NoScrollGridView)vi.findViewById(R.id.ty_gridView);
			viewHolder.zanText = (TextView)vi.findViewById(R.id.ty_item_all_zan);
			viewHolder.zanBtn = (TextView)vi.findViewById(R.id.ty_item_good);
			viewHolder.replyBtn = (TextView)vi.findViewById(R.id.ty_item_comment);
			viewHolder.moreReplyText = (TextView)vi.findViewById(R.id.ss_more_reply);
			viewHolder.replyListView = (LinearLayout)vi.findViewById(R.id.ty_item_comment_list);
			viewHolder.moreLine=(View)vi.findViewById(R.id.ty_more_info_line);
			viewHolder.ty_more_info=(LinearLayout)vi.findViewById(R.id.ty_more_info);
			viewHolder.delBtn = (TextView)vi.findViewById(R.id.ty_item_del);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}
		// A recycled row still holds the reply views of the post it showed before, so they are
		// cleared before this post's replies are added.
		viewHolder.replyListView.removeAllViews();
		
		List<Map<String, Object>> replyList = new ArrayList<Map<String, Object>>();
		// The cast list can be null when the row has no "discussesList" entry; the checks below go
		// through DataUtil instead of calling size directly.
		replyList = (List<Map<String,Object>>) cacheNewsList.get(position).get("discussesList");
		// The likes and replies area is hidden only when both are empty; INVISIBLE keeps its space
		// in the layout.
		if(!DataUtil.isNotNullOrEmpty(replyList)&&!DataUtil.isNotNullOrEmpty(cacheNewsList.get(position).get("userNameLikes"))){
			viewHolder.ty_more_info.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.ty_more_info.setVisibility(View.VISIBLE);
		}
        // The name and the avatar both open DetailsActivity for the post's author; position is
        // final so the listener reads the row it was bound to.
        viewHolder.createUserName.setOnClickListener(new OnClickListener() { 
            @Override 
            public void onClick(View arg0) { 
            	Intent intent = new Intent(context,DetailsActivity.class);
            	intent.putExtra("createUserId", cacheNewsList.get(position).get("createUser")+"");
    			context.startActivity(intent);
            } 
        }); 
        viewHolder.avator.setOnClickListener(new OnClickListener() { 
            @Override 
            public void onClick(View arg0) { 
            	Intent intent = new Intent(context,DetailsActivity.class);
            	intent.putExtra("createUserId", cacheNewsList.get(position).get("createUser")+"");
    			context.startActivity(intent);
            } 
        }); 
		if (DataUtil.isNotNullOrEmpty(cacheNewsList.get(position).get(
				"userImageUrl"))) {
			LocationApplication.imageLoader.displayImage(cacheNewsList.get(position).get("userImageUrl")+"", viewHolder.avator);
		}

		// The value is compared as text, so both a Boolean true and the string "true" show the
		// delete button.
		if ("true".equals(cacheNewsList.get(position).get("isOwner")+"")) {
			viewHolder.delBtn.setVisibility(View.VISIBLE);
			viewHolder.delBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteSS(position);
				}

			});
		} else {
			viewHolder.delBtn.setVisibility(View.INVISIBLE);
		}
		
		viewHolder.createUserName.setText(cacheNewsList.get(position).get("userName")+"");
		// diffMinute is parsed from its string form, so a value that is not an integer throws
		// NumberFormatException here.
		viewHolder.createDate.setText(Utils.getPublishState(Integer.parseInt(cacheNewsList.get(position).get("diffMinute")+"")));
		viewHolder.content.setConvertText(mConvertTextCollapsedStatus, position,cacheNewsList.get(position).get("msgContent")+"");

		zanContent = cacheNewsList.get(position).get("userNameLikes")+"";
		addzanid   = cacheNewsList.get(position).get("createUser")+"";
		// Liker names arrive joined by "、". With more than five, the first five are kept and a
		// suffix with the total is added: seven names A to G give "A、B、C、D、E、等7人". Five or fewer
		// are shown whole in gray.
		if(DataUtil.isNotNullOrEmpty(cacheNewsList.get(position).get("userNameLikes"))){
					viewHolder.zanText.setVisibility(View.VISIBLE);
					String[] names = (cacheNewsList.get(position).get("userNameLikes")+"").split("、");
					int legth = names.length;
					if(legth > 5){
						String ss = "";
						for(int i = 0 ;i <= 4; i ++){
							ss += names[i]+"、";
						}
						String resultStr = ss + "等"+legth+"人";
						viewHolder.zanText.setText(getClickableSpans(resultStr));
					}else{
						String str1 = cacheNewsList.get(position).get("userNameLikes")+"";
				        SpannableString ss1 = new SpannableString(str1);  
				        ss1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
				        viewHolder.zanText.setText(ss1);  
					}
		}else{
			viewHolder.zanText.setText("");
			viewHolder.zanText.setVisibility(View.GONE);
		}
		
		if(DataUtil.isNotNullOrEmpty(cacheNewsList.get(position).get("userNameLikes"))){
			// The count is the number of "、"-separated names; "A、B" gives 2.
			viewHolder.zanBtn.setText("赞  "+(cacheNewsList.get(position).get("userNameLikes")+"").split("、").length);
		}else{
			viewHolder.zanBtn.setText("赞  ");
		}
		// imgs is the string form of "imageUrl" and the grid's tag holds the string it was last
		// built for, so a recycled row showing the same images keeps its adapter and skips the
		// rebuild.
		final String imgs = cacheNewsList.get(position).get("imageUrl")+"";
	        if ((imgs).equals(viewHolder.gridView.getTag())) {
	        } else {
	        	if(DataUtil.isNotNullOrEmpty(imgs)){
	        		viewHolder.gridView.setVisibility(View.VISIBLE);
	        		viewHolder.gridView.setAdapter(new MyGridAdapter(imgs.split(","),mContext));
	        		viewHolder.gridView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// This position is the tapped cell's index in the grid, not the row's;
							// it becomes the viewer's start index over the full url array.
							imageBrower(position,imgs.split(","));
						}
	    			});
	        	}else{
	        		viewHolder.gridView.setVisibility(View.GONE);
	        	}
	            // The tag is set in both branches, so an empty image string is remembered too and
	            // the grid stays hidden without recomputing.
	            viewHolder.gridView.setTag(imgs);
	        }
		
		viewHolder.zanBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only a present token allows a like; otherwise LoginActivity is opened with the
				// same "isFromJobList" extra used by the other login redirects.
				if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
					addZan(position);
				}else{
					Intent login = new Intent(mContext,LoginActivity.class);
					login.putExtra("isFromJobList", "6");
					mContext.startActivity(login);
				}
			}
		});
		
		viewHolder.replyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
					addReply(position);
				}else{
					Intent login = new Intent(mContext,LoginActivity.class);
					login.putExtra("isFromJobList", "6");
					mContext.startActivity(login);
				}
			}
		});
		// Rows are added for indexes 0 to 5; at index 6 the "see all" text shows the full count
		// and the loop stops. With 10 replies, six rows appear and the text shows 10; with six or
		// fewer, that text is hidden on each pass.
		if (DataUtil.isNotNullOrEmpty(replyList)) {
			final int size = replyList.size();
			viewHolder.replyBtn.setText("评论 " + replyList.size());
			for (int i = 0; i < size; i++) {
				if(i > 5){
					viewHolder.moreReplyText.setVisibility(View.VISIBLE);
					viewHolder.moreReplyText.setText("查看全部" + size+"条评论");
					break;
				}else{
					viewHolder.moreReplyText.setVisibility(View.GONE);
					viewHolder.moreReplyText.setText("");
                
					 
				// k fixes this reply's index for the listener, which passes it to addCommend as
				// the reply being answered.
				final int k = i;
				Map<String, Object> map = replyList.get(i);
				_childview = LayoutInflater.from(mContext).inflate(R.layout.ty_comment_item,null);
				textView = (TextView)_childview.findViewById(R.id.ty_comment_item_conent);
				// These fields must hold this reply's values before the span builder below runs,
				// because the builders read them instead of taking them as arguments.
				createUserName = map.get("createUserName") + "";
				targetUserName = map.get("targetUserName") + "";
				msgDiscussId = map.get("msgDiscussId") + "";
				content = map.get("discussContent") + "";
				targetUser = map.get("targetUser") + "";
				userId = map.get("createUser") + "";
				// The current user's id comes from SharedPreferences; a missing key gives null,
				// which never equals a reply author's id.
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("tokenSharedPreferences",Context.MODE_PRIVATE);
				userids = sharedPreferences.getString("youtaouserid", null);
				
				// With a target name the text has the form "author 回复  target:content" with two
				// name links; without one it has the form "author : content" with one.
				if(DataUtil.isNotNullOrEmpty(targetUserName)){
					textView.setText(getClickableSpanss(userId, targetUser));
					// LinkMovementMethod is what delivers taps to the ClickableSpans; without it
					// the name links do nothing.
					textView.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					textView.setText(getClickableSpan(userId));
					textView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				
				// Tapping one's own reply only shows a toast, and only while the NeedShowReplay
				// flag is set; the name links clear that flag before opening a profile, so a name
				// tap does not also trigger the row's own handling.
				if(userId.equals(userids)){
					textView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mLocationApplication.isNeedShowReplay()) { 
								Toast.makeText(mContext, "不可对自己进行回复", Toast.LENGTH_SHORT).show(); 
							}
						}
					});	
				}else{
					// A tap on someone else's reply opens the answer popup for reply k when logged
					// in and the flag is set, and opens login when there is no token.
					textView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (content.equals(content)) {
								if(DataUtil.isNotNullOrEmpty(LocationApplication.token)){
									if (mLocationApplication.isNeedShowReplay()) { 
									addCommend(position,k);
									} 
									
								}else{
									
									Intent login = new Intent(mContext,LoginActivity.class);
									login.putExtra("isFromJobList", "6");
									mContext.startActivity(login);
								}
							} 
						}
					});	
				}
				viewHolder.replyListView.addView(_childview);
				
			}
				
			}
		} else {
			// With no replies the label has no count, the divider is hidden and the "see all" text
			// is cleared.
			viewHolder.replyBtn.setText("评论 ");
			viewHolder.moreLine.setVisibility(View.GONE);
			viewHolder.moreReplyText.setText("");
		}
		return vi;
	}

	/**
	 * Scratch references reused for each reply row inflated in getView.
	 */
	TextView textView;
	View _childview;
	
	public class replyListView extends LinearLayout {  
		 
		  private final String TAG = "LayoutView1";  
		  
		  
		  public replyListView(Context context, AttributeSet attrs)  
		  {  
		    super(context, attrs);  
		    
		  }  
		}  
	   
	  
	/**
	 * In "Li 回复  Wang:hi", createUserName length 2 gives the author at 0..2, gray " 回复" at 2..5,
	 * two uncolored spaces, the target at 7..11 (length+5) and gray ":hi" from 11 to the end. The
	 * offsets rely on the fixed five-character separator.
	 */
	private SpannableString getClickableSpanss(final String mUserId,final String targetUser) {  
		
		final OnClickListener clickListener = new OnClickListener() {  
	        @Override  
	        public void onClick(View widget) {
	        		mLocationApplication.setNeedShowReplay(false);
	        		Intent intent = new Intent(context,DetailsActivity.class);
	        		intent.putExtra("createUserId", mUserId);
	    			context.startActivity(intent);
	        }  
	    };
	    final OnClickListener targetClickListener = new OnClickListener() {  
	        @Override  
	        public void onClick(View widget) {
	        		mLocationApplication.setNeedShowReplay(false);
	        		Intent intent = new Intent(context,DetailsActivity.class);
	        		intent.putExtra("createUserId", targetUser);
	    			context.startActivity(intent);
	        } 
	    };
	    SpannableString ss3 = new SpannableString(createUserName+" 回复  "+targetUserName+":"+content);  
	    
	    ss3.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.base_color)), 0, createUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 

        ss3.setSpan(new ForegroundColorSpan(Color.GRAY), createUserName.length(), createUserName.length()+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 

        ss3.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.base_color)), createUserName.length()+5, createUserName.length()+5+targetUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  

        ss3.setSpan(new ForegroundColorSpan(Color.GRAY), createUserName.length()+5+targetUserName.length(), ss3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 

	    // Each name span sets NeedShowReplay to false and then opens DetailsActivity for its own
	    // user id: the author for the first, the target for the second.
	    ss3.setSpan(new Clickable(clickListener), 0, createUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    ss3.setSpan(new Clickable(targetClickListener), createUserName.length()+5 , createUserName.length()+5+targetUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    return ss3;  
	} 
	  
	/**
	 * In "Li : ok", the author takes base color at 0..2, gray starts at 3 on the ":" and the link
	 * covers 0..3, which includes the space after the name.
	 */
	private SpannableString getClickableSpan(final String mUserId) {  
		
		final OnClickListener clickListener = new OnClickListener() {  
	        @Override  
	        public void onClick(View widget) {
	        		mLocationApplication.setNeedShowReplay(false);
	        		Intent intent = new Intent(context,DetailsActivity.class);
	        		intent.putExtra("createUserId", mUserId);
	    			context.startActivity(intent);
	        }  
	    };
	    SpannableString ss2 = new SpannableString(createUserName+" : "+content);  
        ss2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.base_color)), 0, createUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
        ss2.setSpan(new ForegroundColorSpan(Color.GRAY), createUserName.length()+1, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
	    ss2.setSpan(new Clickable(clickListener), 0, createUserName.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    return ss2;  
	} 
	
	/**
	 * Everything up to and including the last "、" is gray; the rest, such as "等7人", gets the base
	 * color and a link whose listener does nothing. It is only called with more than five names,
	 * so a "、" is always present.
	 */
	private SpannableString getClickableSpans(String strValue) {  
		final OnClickListener clickListener = new OnClickListener() {  
	        @Override  
	        public void onClick(View widget) {
	        }  
	    };
	    SpannableString ss1 = new SpannableString(strValue);  
        ss1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, strValue.lastIndexOf("、")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
        ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.base_color)), strValue.lastIndexOf("、")+1, strValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);     
	    ss1.setSpan(new Clickable(clickListener), strValue.lastIndexOf("、")+1, strValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    return ss1;  
	} 
	
	/**
	 * Forwards span taps to a listener. The empty updateDrawState keeps ClickableSpan's default
	 * link color and underline from being applied, so the ForegroundColorSpans alone set the
	 * colors.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {   
	    private final OnClickListener mListener;   
	    public Clickable(OnClickListener l) {   
	        mListener = l;   
	    }   

	    @Override  
	    public void onClick(View v) {   
	        mListener.onClick(v);   
	    }  

	    @Override
	    public void updateDrawState(TextPaint ds) {   
	    }
	}   
	
	/**
	 * Opens ImagePagerActivity with all urls under "image_urls" and the start index under
	 * "image_index".
	 */
	private void imageBrower(int position, String[] urls) {  
        Intent intent = new Intent(mContext, ImagePagerActivity.class);  
        intent.putExtra("image_urls", urls);  
        intent.putExtra("image_index", position);  
        mContext.startActivity(intent);  
    }
	
	/**
	 * Child views looked up once per inflated row and kept as the row's tag for reuse.
	 */
	private class ViewHolder {
		
		public CircleImageView avator;
		public TextView createUserName;
		public TextView createUser;
		public TextView createDate;
		public TextView delBtn;
		ExpandableTextView content;
		NoScrollGridView gridView;
		private LinearLayout replyListView;
		public TextView zanText;
		public TextView zanBtn;
		public TextView replyBtn;
		public TextView moreReplyText;
		View moreLine;
		private LinearLayout ty_more_info;
	}

	/**
	 * 点赞
	 * @param position
	 */
	void addZan(final int position) {

		// Runs a blocking GET on the calling thread, here a click handler. On "successed" equal to
		// "true", the server's full liker string replaces the row's value; the map is shared with
		// newslist, so it survives the cache rebuild in notifyDataSetChanged.
		String url = Constants.QUERYURL + "ty/create/friends/square/likes.json";

		String addZanParam = "msgId="+cacheNewsList.get(position).get("msgId");

		SyncHttp http = new SyncHttp();

		try {

			final String result = http.httpGet(url, addZanParam);

			if (DataUtil.isNotNullOrEmpty(result)) {

				resultObject = new JSONObject(result);
				if ("true".equals(resultObject.getString("successed"))) {
					Log.e("addZan",resultObject.getString("userNameLikes"));
					cacheNewsList.get(position).put("userNameLikes", resultObject.getString("userNameLikes"));
					notifyDataSetChanged();
				}  else if(DataUtil.isNotNullOrEmpty(resultObject.getString("message"))) {
					if("logined_false".equals(resultObject.getString("message"))){
						Intent login = new Intent(mContext,LoginActivity.class);
						login.putExtra("isFromJobList", "6");
						mContext.startActivity(login);
					}
				} else {
					Toast.makeText(mContext, "操作失败啦", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "操作失败啦", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论
	 * @param position
	 */
	void addReply(int position) {
		// Type 1 comments on the post itself, so the reply index 0 is ignored. The popup is
		// centered, so the anchor button only supplies a window, and the soft keyboard is forced
		// open for the input box.
		replyPopView popWindow = new replyPopView(mContext,position,0,1);
		popWindow.showPopupWindow(viewHolder.replyBtn);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}
	
	void addCommend(int position,int replyPosition) {
		// Type 2 answers reply replyPosition of the post at position; the popup uses it for its
		// hint and for the target user.
		replyPopView popWindow = new replyPopView(mContext,position,replyPosition,2);
		popWindow.showPopupWindow(viewHolder.replyBtn);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 删除
	 */
	
	void deleteSS(final int position){
		// Sends a blocking GET with the post's msgId; only a "successed" value of "true" removes
		// the row.
		String url = Constants.QUERYURL + "ty/delete/friends/square.json";

		
		String delParam = "msgId="+cacheNewsList.get(position).get("msgId");

		SyncHttp http = new SyncHttp();

		try {

			String result = http.httpGet(url, delParam);

			if (DataUtil.isNotNullOrEmpty(result)) {

				if ("true".equals(new JSONObject(result).getString("successed"))) {
					// Both lists lose the row, so the next rebuild of the cache does not bring it back.
					newslist.remove(cacheNewsList.remove(position));
					// notifyDataSetInvalidated is not overridden here, so it does not rebuild the
					// cache; the row is already gone from both lists.
					notifyDataSetInvalidated();
					
				} else {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

/**
 * Shows a full-width dialog with cancel and delete buttons; delete passes the current
 * msgDiscussId, which belongs to the reply bound last in getView, and both buttons close the
 * dialog.
 */
private void showDialog() {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.photo_choose_dialog, null);  
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle); 
        dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));  
        Window window = dialog.getWindow();  
        // 设置显示动画  
        window.setWindowAnimations(R.style.main_menu_animstyle);  
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.x = 0;  
        wl.y = 900;  
        // 以下这两句是为了保证按钮可以水平满屏  
        wl.width = LayoutParams.MATCH_PARENT;  
        wl.height = LayoutParams.WRAP_CONTENT;  
          
        // 设置显示位置  
        dialog.onWindowAttributesChanged(wl);  
        // 设置点击外围解散  
        dialog.setCanceledOnTouchOutside(true);  
        dialog.show(); 

		Button cancelBtn = (Button)view.findViewById(R.id.quxiao);
		Button deleteBtn = (Button)view.findViewById(R.id.shanchu);
		deleteBtn.setOnClickListener(
				new OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(View arg0) {

						delete(msgDiscussId);
						dialog.dismiss();
						}
						
					});
		cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
						dialog.dismiss();
						}

		});

	}
	/**
	 * The request runs on a new thread and results are posted back with runOnUiThread, which needs
	 * mContext to be an Activity or the cast throws. A non-null result shows a toast; null posts
	 * an empty task.
	 */
	void delete(final String msgDiscussId) {
		new Thread() {
			@Override
			public void run() {
				String result = addfrindsService.deleteByGet( msgDiscussId);
				if (result != null) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
					public void run() {

							Toast.makeText(mContext, "不可对自己进行回复",
									Toast.LENGTH_SHORT).show();
					}
					});

				} else {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
							public void run() {
						}
					});

				}
			}

		}.start();
	}
	/**
	 * Popup with an input box and a send button. type 1 sends a comment on the post at position;
	 * type 2 also names the author of reply replyPosition as the target.
	 */
	public class replyPopView extends PopupWindow{
		private int position;
		private int replyPosition;
		private int type;
		private View view;
			
		@SuppressWarnings("deprecation")
		public replyPopView(final Context mContext,final int position,final int replyPosition,final int type) {
			view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.service_ty_popup, null);
			this.position = position;
			this.type = type;
			this.replyPosition = replyPosition;
			setContentView(view);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable so the EditText can take input; a background drawable is set, which older
			// PopupWindow versions need before outside touches dismiss the popup.
			setFocusable(true);
			setOutsideTouchable(true);
			setBackgroundDrawable(new BitmapDrawable());
			setAnimationStyle(R.style.popwin_anim_style);
			update();	
		
			final EditText sendContent = (EditText)view.findViewById(R.id.comment_edt);
			sendContent.setFocusableInTouchMode(true);
			
			// For an answer, the hint names the author of the reply being answered, read from the
			// row's current "discussesList".
			if(2 == type){
				sendContent.setHint("回复："+((List<Map<String, Object>>)cacheNewsList.get(position).get("discussesList")).get(replyPosition).get("createUserName"));
                Log.e("replyList.get(position)",position+"");				
                sendContent.setHintTextColor(mContext.getResources().getColor(R.color.title_text_color));
			}
			Button sendBtn = (Button)view.findViewById(R.id.comment_send);
			sendBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String replyContent = sendContent.getText().toString();
					String url = Constants.QUERYURL + "ty/create/friends/square/discusses.json";
					// Empty input sends nothing and only shows a toast.
					if(DataUtil.isNotNullOrEmpty(replyContent))
					{
					SyncHttp http = new SyncHttp();
					try {
						String params;
						if(1 == type){
							params = "msgId="+cacheNewsList.get(position).get("msgId")+"&discussContent="+URLEncoder.encode(replyContent, "UTF-8");
						}else{
							// The target user is the author of the comment being answered. The content
							// goes URL-encoded, so text such as "a&b=c" reaches the server whole.
							params = "msgId="+cacheNewsList.get(position).get("msgId")+"&discussContent="+URLEncoder.encode(replyContent, "UTF-8")+"&targetUser="+((List<Map<String, Object>>)cacheNewsList.get(position).get("discussesList")).get(replyPosition).get("createUser");
						}
						// The request is blocking and runs inside the click handler, on the UI
						// thread.
						String result = http.httpGet(url, params);
						if (DataUtil.isNotNullOrEmpty(result)) {
							JSONObject resultObject = new JSONObject(result);
							if ("true".equals(resultObject.getString("successed"))) {
								dismiss();
								// When the result array has entries, each becomes a map with the
								// five keys getView and the span builders read, and together they
								// form the new reply list.
								JSONArray dissArray = resultObject.get("result")==null?null:(JSONArray)resultObject.get("result");
								if(DataUtil.isNotNullOrEmpty(dissArray)){
									newReplyList = new ArrayList<Map<String,Object>>();
									for(int k = 0 ;k < dissArray.length() ; k ++){
										Map<String, Object> disMap = new HashMap<String, Object>();
										JSONObject disObj = dissArray.getJSONObject(k);
										disMap.put("createUser", disObj.getString("createUser"));
										disMap.put("createUserName", disObj.getString("createUserName"));
										disMap.put("discussContent", disObj.getString("discussContent"));
										disMap.put("targetUser", disObj.getString("targetUser"));
										disMap.put("targetUserName", disObj.getString("targetUserName"));
										newReplyList.add(disMap);
									}
								}
								// The row map is shared with newslist, so the new reply list
								// survives the cache rebuild that notifyDataSetChanged does.
								cacheNewsList.get(position).put("discussesList", newReplyList);
								notifyDataSetChanged();
							}else if(DataUtil.isNotNullOrEmpty(resultObject.getString("message"))) {
								if("logined_false".equals(resultObject.getString("message"))){
									Intent login = new Intent(mContext,LoginActivity.class);
									login.putExtra("isFromJobList", "6");
									mContext.startActivity(login);
								}
							}
							else {
								Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				  }else{
					Toast.makeText(mContext, "请输入评论内容！", Toast.LENGTH_SHORT).show();
				  }
				}
			});
		}

		/**
		 * Toggles the popup: it is shown centered over the parent's window if hidden, and
		 * dismissed if already showing.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}
}
