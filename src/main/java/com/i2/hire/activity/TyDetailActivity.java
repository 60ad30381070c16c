/*
 * Shows one posted message with its author, relative time, expandable text, image grid, likes and
 * comments, all read from a serialized map passed in the launching intent. onCreate reads that map
 * and the stored user id, loadView binds the views, and initView fills them and builds one
 * tappable row per comment. Liking and commenting call the server synchronously on the UI thread
 * and redraw either the like line or the whole comment list from the response. The field map is
 * shared state: the reply popup reads comment entries by index from its discussesList, and a
 * successful comment replaces that list so indexes keep matching the rows.
 */
package com.i2.hire.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.friends.DetailsActivity;
import com.i2.hire.friends.ImagePagerActivity;
import com.i2.hire.friends.MyGridAdapter;
import com.i2.hire.friends.NoScrollGridView;
import com.i2.hire.util.Constants;
import com.i2.hire.util.DataUtil;
import com.i2.hire.util.SerializableMap;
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

public class TyDetailActivity extends Activity {
    private Button returnBtn;
    private LinearLayout ty_more_info;
    /**
     * Collapsed or expanded state of the ExpandableTextView, keyed by position; this screen only
     * ever passes position 0.
     */
    private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();
    /**
     * Starts empty but is replaced in onCreate by the intent's map; replyPopView later writes a
     * fresh discussesList back into it.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    public CircleImageView avator;
    public TextView zanBtn, replyBtn;
    public TextView textView1;
    public TextView zanText;
    public TextView createUserName;
    public TextView createDate;
    ExpandableTextView content;
    NoScrollGridView gridView;
    private LinearLayout replyListView;
    private String zanContent;
    /**
     * createUserName1, targetUserName, content1, targetUser and userid are scratch values
     * overwritten for each comment in initView's loop and read by getClickableSpan1 and
     * getClickableSpanss, so they must be assigned before either builder is called.
     */
    private String createUserName1;
    private String content1;
    View moreLine;
    private String targetUserName;
    public TextView moreReplyText;
    private String targetUser;
    private String userid;
    /**
     * Logged-in user's id from preferences, or null when none is stored; compared with each
     * comment's creator to block replying to oneself.
     */
    String userids;
    /**
     * Holds the needShowReplay flag that name taps clear and comment-row taps check before opening
     * the reply popup.
     */
    LocationApplication mLocationApplication;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //允许在主线程中进行网络请求
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy stays on this thread for the rest of the process, so the blocking SyncHttp
        // calls in addZan and the send button can run from click handlers.
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.ty_detail);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a SerializableMap under "dataMap"; with no extras at
        // all, getExtras returns null and this line throws.
        SerializableMap serializableMap = (SerializableMap) bundle.get("dataMap");
        map = serializableMap.getMap();
        mLocationApplication = (LocationApplication) getApplicationContext();
        sharedPreferences = getSharedPreferences("tokenSharedPreferences", Context.MODE_PRIVATE);
        userids = sharedPreferences.getString("youtaouserid", null);
        // loadView must run first because initView writes into the views it looks up.
        loadView();
        initView();
    }

    /**
     * 加载页面
     */
    void loadView() {
        avator = (CircleImageView) findViewById(R.id.ty_detail_avator);
        createUserName = (TextView) findViewById(R.id.ty_detail_ss_create_name);
        createDate = (TextView) findViewById(R.id.ty_detail_ss_create_date);
        content = (ExpandableTextView) findViewById(R.id.ty_detail_taoyuan_content);
        gridView = (NoScrollGridView) findViewById(R.id.ty_detail_ty_gridView);
        zanText = (TextView) findViewById(R.id.ty_detail_ty_item_all_zan);
        zanBtn = (TextView) findViewById(R.id.ty_detail_ty_item_good);
        replyBtn = (TextView) findViewById(R.id.ty_detail_ty_item_comment);
        moreReplyText = (TextView) findViewById(R.id.ty_detail_ss_more_reply);
        replyListView = (LinearLayout) findViewById(R.id.ty_detail_ty_item_comment_list);
        moreLine = findViewById(R.id.ty_detail_ty_more_info_line);
        ty_more_info = (LinearLayout) findViewById(R.id.ty_detail_ty_more_info);
        returnBtn = (Button) findViewById(R.id.ty_detail_return);
        returnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TyDetailActivity.this.finish();
                // Called after finish so the slide animations apply to this screen's exit.
                TyDetailActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
            }
        });
    }

    void initView() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> replyList = (List<Map<String, Object>>) map.get("discussesList");
        // The likes-and-comments block is shown when either comments or liker names exist.
        if (DataUtil.isNotNullOrEmpty(replyList) || DataUtil.isNotNullOrEmpty(map.get("userNameLikes"))) {
            ty_more_info.setVisibility(View.VISIBLE);
        } else {
            ty_more_info.setVisibility(View.GONE);
        }
        if (DataUtil.isNotNullOrEmpty(map.get("userImageUrl"))) {
            LocationApplication.imageLoader.displayImage("" + map.get("userImageUrl"), avator);
        } else {
            avator.setImageResource(R.drawable.no_head_img);
        }
        createUserName.setText("" + map.get("userName"));// 设置用户名
        // diffMinute must hold an integer string, e.g. 125 becomes "125" and parses to 125 for
        // getPublishState; a missing value becomes "null" and parseInt throws.
        int date = Integer.parseInt("" + map.get("diffMinute"));
        createDate.setText("" + Utils.getPublishState(date));
        content.setConvertText(mConvertTextCollapsedStatus, 0, "" + map.get("msgContent"));// 桃源内容
        zanContent = "" + map.get("userNameLikes");
        if (DataUtil.isNotNullOrEmpty(zanContent)) {
            zanText.setVisibility(View.VISIBLE);
            zanText.setText(zanContent);
        } else {
            zanText.setText("");
            zanText.setVisibility(View.GONE);
        }

        if (DataUtil.isNotNullOrEmpty(map.get("userNameLikes"))) {
            // The like count is the number of names separated by 、, e.g. "Ann、Bo、Cy" splits into
            // 3.
            zanBtn.setText("赞  " + ("" + map.get("userNameLikes")).split("、").length);
        } else {
            zanBtn.setText("赞  ");
        }

        //桃源中的图片
        final String imgs = "" + map.get("imageUrl");
        // The adapter and click listener are rebuilt only when the comma-separated URL string
        // differs from the grid's tag; "a.jpg,b.jpg" gives two cells.
        if (!imgs.equals(gridView.getTag())) {
            if (DataUtil.isNotNullOrEmpty(imgs)) {
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(new MyGridAdapter(imgs.split(","), this));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Splitting the same string again yields the same array, so position picks
                        // the image that was tapped.
                        imageBrower(position, imgs.split(","));
                    }
                });
            } else {
                gridView.setVisibility(View.GONE);
            }
        }
        zanBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addZan();

            }
        });
        replyBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addReply();
            }
        });
        if (DataUtil.isNotNullOrEmpty(replyList)) {
            final int size = replyList.size();
            replyBtn.setText("评论 " + replyList.size());
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < size; i++) {
                // k is a final copy of the index so each row's listener reopens the popup for its
                // own comment.
                final int k = i;
                final Map<String, Object> map = replyList.get(i);
                View _childview = inflater.inflate(R.layout.ty_comment_item, null);
                final TextView textView = (TextView) _childview.findViewById(R.id.ty_comment_item_conent);
                // These fields must be set here, before the span builders below read them.
                createUserName1 = "" + map.get("createUserName");
                targetUserName = "" + map.get("targetUserName");
                content1 = "" + map.get("discussContent");
                targetUser = "" + map.get("targetUser");
                userid = ("" + map.get("createUser"));

                // With no target name the row reads "name : text"; otherwise it reads "name 回复
                // target:text".
                if (!DataUtil.isNotNullOrEmpty(targetUserName)) {
                    textView.setText(getClickableSpan1(userid));
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    textView.setText(getClickableSpanss(userid, targetUser));
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // When userids is null, equals returns false, so every row gets the reply
                // listener.
                if (userid.equals(userids)) {
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stays silent when a name span was just tapped, because that tap
                            // cleared the flag.
                            if (mLocationApplication.isNeedShowReplay()) {
                                Toast.makeText(getApplicationContext(), "不可对自己进行回复", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLocationApplication.isNeedShowReplay()) {
                                // k indexes into map's discussesList, which the popup reads for
                                // the hint and target user.
                                addCommend(k);
                            }
                        }
                    });
                }
                replyListView.addView(_childview);
            }

        } else {
            // No comments: the count is left blank and the separator line hidden.
            replyBtn.setText("评论 ");
            moreLine.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the "creator 回复  target:content" text from the scratch fields. Offsets follow the
     * fixed five-character " 回复  " separator: for creator "Ann" and target "Bo", Ann covers 0–3 in
     * the base color, " 回复" 3–6 is gray, Bo starts at 3+5=8 and ends at 10, and ":content" to the
     * end is gray. Both names get Clickable spans that open DetailsActivity, the first with the
     * creator's id and the second with the target's id.
     */
    private SpannableString getClickableSpanss(final String mUserId, final String targetUser) {
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes the row listener, which checks it, skip opening the
                // reply popup while the flag stays false.
                mLocationApplication.setNeedShowReplay(false);
                Intent intent = new Intent(TyDetailActivity.this, DetailsActivity.class);
                intent.putExtra("createUserId", mUserId);
                startActivity(intent);
            }
        };
        OnClickListener targetListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationApplication.setNeedShowReplay(false);
                Intent intent = new Intent(TyDetailActivity.this, DetailsActivity.class);
                intent.putExtra("createUserId", targetUser);
                startActivity(intent);
            }
        };
        String strValue = createUserName1 + " 回复  " + targetUserName + ":" + content1;
        SpannableString ss3 = new SpannableString(strValue);
        ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_color)), 0, createUserName1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ForegroundColorSpan(Color.GRAY), createUserName1.length(), createUserName1.length() + 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.base_color)),
                createUserName1.length() + 5,
                createUserName1.length() + 5 + targetUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(
                new ForegroundColorSpan(Color.GRAY),
                createUserName1.length() + 5 + targetUserName.length(),
                ss3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new Clickable(l), 0, createUserName1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(
                new Clickable(targetListener),
                createUserName1.length() + 5,
                createUserName1.length() + 5 + targetUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss3;
    }

    /**
     * Builds "creator : content": for "Ann : hi", Ann covers 0–3 in the base color, gray runs from
     * 4 to the end, and the Clickable covers 0–4, the name plus the space after it, opening
     * DetailsActivity for mUserId.
     */
    private SpannableString getClickableSpan1(final String mUserId) {
        OnClickListener l = new OnClickListener() {
            String label = createUserName + " : " + content;

            @Override
            public void onClick(View v) {
                mLocationApplication.setNeedShowReplay(false);
                Intent intent = new Intent(TyDetailActivity.this, DetailsActivity.class);
                intent.putExtra("createUserId", mUserId);
                startActivity(intent);
            }
        };
        String strValue1 = createUserName1 + " : " + content1;
        SpannableString ss2 = new SpannableString(strValue1);
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_color)), 0, createUserName1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(Color.GRAY), createUserName1.length() + 1, ss2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new Clickable(l), 0, createUserName1.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss2;
    }

    /**
     * Colors everything up to and including the last 、 gray and the remainder in the base color,
     * making the remainder clickable. For "A、B、C" lastIndexOf gives 3, so gray covers 0–4 and "C"
     * covers 4–5. With no 、 the index is -1, the gray span is empty and the whole string is
     * colored and clickable.
     */
    private SpannableString getClickableSpan(String strValue) {
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(TyDetailActivity.this, "Click Success", Toast.LENGTH_SHORT).show();
            }
        };
        SpannableString ss1 = new SpannableString(strValue);
        ss1.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
                strValue.lastIndexOf("、") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.base_color)),
                strValue.lastIndexOf("、") + 1,
                strValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new Clickable(l),
                strValue.lastIndexOf("、") + 1,
                strValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss1;
    }

    // 打开图片查看器
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(TyDetailActivity.this, ImagePagerActivity.class);
        // The viewer receives the whole URL array plus the starting index, so it can page through
        // all the images.
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * 点赞
     */
    void addZan() {
        // Sends msgId to the likes endpoint and redraws the like text and count from the
        // userNameLikes string in the response, not from local state.
        String url = Constants.QUERYURL + "ty/create/friends/square/likes.json";
        String params = "msgId=" + map.get("msgId");
        SyncHttp http = new SyncHttp();
        try {
            String result = http.httpGet(url, params);
            if (DataUtil.isNotNullOrEmpty(result)) {
                JSONObject resultObject = new JSONObject(result);
                // successed is compared as a string, so only the exact text "true" counts as
                // success.
                if ("true".equals(resultObject.getString("successed"))) {
                    if (DataUtil.isNotNullOrEmpty(resultObject.getString("userNameLikes"))) {
                        ty_more_info.setVisibility(View.VISIBLE);
                        zanText.setVisibility(View.VISIBLE);
                        zanText.setText(resultObject.getString("userNameLikes"));
                        // Same count rule as initView: one per 、-separated name.
                        zanBtn.setText("赞  " + ("" + resultObject.getString("userNameLikes")).split("、").length);
                    } else {
                        zanText.setVisibility(View.GONE);
                        zanText.setText("");
                        zanBtn.setText("赞  ");
                    }
                } else {
                    // A reply without success, or an empty reply, shows the same failure toast.
                    Toast.makeText(this, "操作失败啦", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "操作失败啦", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Network or JSON errors, such as a missing key, are only printed; the UI is left
            // unchanged and no toast is shown.
            e.printStackTrace();
        }
    }

    void addReply() {
        // Type 1 comments on the message itself; the 0 passed as replyPosition is never read for
        // this type.
        replyPopView popWindow = new replyPopView(TyDetailActivity.this, 0, 1);
        popWindow.showPopupWindow(replyBtn);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a hidden keyboard is shown for typing.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 文字点击事件
     */
    void addCommend(int replyPosition) {
        // Type 2 replies to the comment at replyPosition in map's discussesList.
        replyPopView popWindow = new replyPopView(TyDetailActivity.this, replyPosition, 2);
        popWindow.showPopupWindow(replyBtn);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Serves as both span and listener: ClickableSpan calls onClick(View), which is forwarded to
     * the wrapped listener.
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

        // 不改变文字颜色，也不加下划线
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Assigned in onCreate; it is only used there, to read the stored user id.
     */
    SharedPreferences sharedPreferences;
    /**
     * Popup with a text box and a send button. Type 1 posts a comment on the message and type 2
     * replies to the comment at replyPosition. A successful send rebuilds the comment rows from
     * the server's list.
     */
    public class replyPopView extends PopupWindow {
        private View view;
        private int position;
        private int type;
        private int replyPosition;

        public replyPopView(final Context mContext, final int replyPosition, final int type) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.service_ty_popup, null);
            this.position = position;
            this.type = type;
            this.replyPosition = replyPosition;
            setContentView(view);
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);

            // Focusable lets the EditText take keyboard input; outside-touchable together with a
            // background drawable lets taps outside close the popup.
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new BitmapDrawable());
            setAnimationStyle(R.style.popwin_anim_style);
            update();
            final EditText sendContent = (EditText) view.findViewById(R.id.comment_edt);
            if (2 == type) {
                // Reads the creator name of the entry at replyPosition, so map's list must still
                // match the rows on screen.
                sendContent.setHint("回复：" + ((Map<String, Object>) ((List) map.get("discussesList")).get(replyPosition)).get("createUserName"));
                sendContent.setHintTextColor(mContext.getResources().getColor(R.color.title_text_color));
            }
            Button sendBtn = (Button) view.findViewById(R.id.comment_send);
            sendBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String replyContent = sendContent.getText().toString();
                    String url = Constants.QUERYURL + "ty/create/friends/square/discusses.json";
                    // Blank input shows a prompt toast and sends no request.
                    if (DataUtil.isNotNullOrEmpty(replyContent)) {
                        try {
                            String params = "";
                            if (1 == type) {
                                params = "msgId=" + map.get("msgId") + "&discussContent=" + URLEncoder.encode(replyContent, "UTF-8");
                            } else {
                                // Adds targetUser, the id of the creator of the comment being
                                // answered. Only the content is URL-encoded, as UTF-8.
                                params = "msgId=" + map.get("msgId") + "&discussContent=" + URLEncoder.encode(replyContent, "UTF-8") + "&targetUser=" + ((Map<String, Object>) ((List) map.get("discussesList")).get(replyPosition)).get("createUser");
                            }
                            SyncHttp http = new SyncHttp();
                            String result = http.httpGet(url, params);
                            if (DataUtil.isNotNullOrEmpty(result)) {
                                JSONObject resultObject = new JSONObject(result);
                                if ("true".equals(resultObject.getString("successed"))) {
                                    // The popup is closed before the list is rebuilt, so the rows
                                    // behind it update once it is gone.
                                    dismiss();
                                    // The result array is treated as the full comment list and
                                    // replaces every row.
                                    JSONArray dissArray = (JSONArray) resultObject.get("result");
                                    List<Map<String, Object>> newReplyList = new ArrayList<Map<String, Object>>();
                                    if (DataUtil.isNotNullOrEmpty(dissArray)) {
                                        for (int k = 0; k < dissArray.length(); k++) {
                                            JSONObject disObj = dissArray.getJSONObject(k);
                                            Map<String, Object> disMap = new HashMap<String, Object>();
                                            // getString throws if any key is missing; the catch
                                            // below then leaves the old rows untouched.
                                            disMap.put("createUser", disObj.getString("createUser"));
                                            disMap.put("createUserName", disObj.getString("createUserName"));
                                            disMap.put("discussContent", disObj.getString("discussContent"));
                                            disMap.put("targetUser", disObj.getString("targetUser"));
                                            disMap.put("targetUserName", disObj.getString("targetUserName"));
                                            newReplyList.add(disMap);
                                        }
                                    }
                                    if (DataUtil.isNotNullOrEmpty(newReplyList)) {
                                        // 首条评论时，加载时隐藏的区块和分隔线要显示出来
                                        ty_more_info.setVisibility(View.VISIBLE);
                                        moreLine.setVisibility(View.VISIBLE);
                                        // Old rows are cleared first so re-adding the full list
                                        // does not duplicate them.
                                        replyListView.removeAllViews();
                                        // 回复弹窗按位置读取评论列表，需与新列表保持一致
                                        TyDetailActivity.this.map.put("discussesList", newReplyList);
                                        final int size = newReplyList.size();
                                        replyBtn.setText("评论 " + newReplyList.size());
                                        LayoutInflater inflater = LayoutInflater.from(TyDetailActivity.this);
                                        for (int i = 0; i < size; i++) {
                                            final int k = i;
                                            final Map<String, Object> map = newReplyList.get(i);
                                            View _childview = inflater.inflate(R.layout.ty_comment_item, null);

                                            // textView1 is overwritten for each row; the listeners
                                            // below do not read it.
                                            textView1 = (TextView) _childview.findViewById(R.id.ty_comment_item_conent);
                                            String createUserName = "" + map.get("createUserName");
                                            String targetUserName = "" + map.get("targetUserName");
                                            String content = "" + map.get("discussContent");
                                            // Same two text forms and offsets as
                                            // getClickableSpanss and getClickableSpan1, but these
                                            // rows get color spans only, so names here are not
                                            // separately tappable.
                                            if (DataUtil.isNotNullOrEmpty(targetUserName)) {
                                                String strValue = createUserName + " 回复  " + targetUserName + ":" + content;
                                                SpannableString targetUser = new SpannableString(strValue);
                                                targetUser.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_color)), 0, createUserName.length(),
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                targetUser.setSpan(new ForegroundColorSpan(Color.GRAY), createUserName.length(), createUserName.length() + 3,
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                targetUser.setSpan(
                                                        new ForegroundColorSpan(getResources().getColor(R.color.base_color)),
                                                        createUserName.length() + 5,
                                                        createUserName.length() + 5 + targetUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                targetUser.setSpan(
                                                        new ForegroundColorSpan(Color.GRAY),
                                                        createUserName.length() + 5 + targetUserName.length(),
                                                        strValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                textView1.setText(targetUser);
                                            } else {
                                                String strValue = createUserName + " : " + content;
                                                SpannableString createUser = new SpannableString(strValue);
                                                createUser.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_color)), 0, createUserName.length(),
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                createUser.setSpan(new ForegroundColorSpan(Color.GRAY), createUserName.length() + 1, strValue.length(),
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                textView1.setText(createUser);
                                            }
                                            // Same self-reply check as initView; a null userids
                                            // never matches.
                                            if (("" + map.get("createUser")).equals(userids)) {
                                                textView1.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mLocationApplication.isNeedShowReplay()) {
                                                            Toast.makeText(getApplicationContext(), "不可对自己进行回复", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            } else {
                                                textView1.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mLocationApplication.isNeedShowReplay()) {
                                                            // k indexes into newReplyList, which map now holds,
                                                            // so the popup reads the matching entry.
                                                            addCommend(k);
                                                        }
                                                    }
                                                });
                                            }
                                            replyListView.addView(_childview);
                                        }

                                    } else {
                                        // An empty result blanks the count and hides the
                                        // separator.
                                        replyBtn.setText("评论 ");
                                        moreLine.setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any failure here, including encoding, network or JSON errors, is
                            // only printed, and the popup stays open.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "请输入评论内容！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Acts as a toggle: if already showing, it closes instead. The parent view only supplies
         * the window; the popup is centered on screen.
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }

}
