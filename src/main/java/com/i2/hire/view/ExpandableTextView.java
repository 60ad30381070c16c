/*
 * A vertical layout with a text child and a toggle child that shows only maxCollapsedLines lines
 * while collapsed. onFinishInflate finds or creates both children and wires their clicks.
 * setConvertText and onClick set mRelayout and request a layout; the next onMeasure then measures
 * the full text to decide whether the toggle is needed and whether to cap the lines. Each list
 * position's collapsed state is read from, and written back to, the caller's SparseBooleanArray,
 * so recycled rows keep the right state.
 */
package com.i2.hire.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.youtao.R;

/**
 * 可展开/收起的文字: 超过 maxCollapsedLines 行时只显示这些行, 点"全文"展开, 点"收起"收起。
 * 子控件 expandable_text(文字) 和 expand_collapse(开关), 布局里没有时自己创建。
 * 列表中每个位置的收起状态保存在调用方传入的 SparseBooleanArray 里。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private TextView mTv;
	private View mToggle;
	/**
	 * Set when the text or the state changes, so that only then onMeasure runs its two-pass line
	 * check; it is cleared at the start of that pass, so later measures take the plain path.
	 */
	private boolean mRelayout;
	private boolean mCollapsed = true;
	private int mMaxCollapsedLines;
	private int mAnimDuration;
	private float mAnimAlphaStart;
	private Drawable mExpandDrawable;
	private Drawable mCollapseDrawable;
	/**
	 * A value of 1 makes clicks on the text toggle it as well; any other value leaves only the
	 * toggle clickable.
	 */
	private int mClickListenerType;
	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		// The defaults are 4 collapsed lines, a 300 ms fade that starts at alpha 0.7, and
		// clickListenerType 0.
		mMaxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 4);
		mAnimDuration = a.getInt(R.styleable.ExpandableTextView_animDuration, 300);
		mAnimAlphaStart = a.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);
		mExpandDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
		mCollapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
		mClickListenerType = a.getInt(R.styleable.ExpandableTextView_clickListenerType, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children with the expected ids are used when the layout has them; otherwise
		// default-styled views are created and appended after any existing children.
		mTv = (TextView) findViewById(R.id.expandable_text);
		if (mTv == null) {
			mTv = new TextView(getContext());
			mTv.setId(R.id.expandable_text);
			mTv.setTextColor(0xff333333);
			mTv.setTextSize(15);
			addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		mToggle = findViewById(R.id.expand_collapse);
		if (mToggle == null) {
			TextView toggle = new TextView(getContext());
			toggle.setId(R.id.expand_collapse);
			toggle.setTextColor(0xff3b6fb6);
			toggle.setTextSize(14);
			toggle.setPadding(0, 6, 0, 6);
			mToggle = toggle;
			addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		mToggle.setOnClickListener(this);
		if (mClickListenerType == 1) {
			mTv.setOnClickListener(this);
		}
		updateToggle();
	}

	/**
	 * 设置文字, 收起状态取自 collapsedStatus 中 position 的值(默认收起)
	 */
	public void setConvertText(SparseBooleanArray collapsedStatus, int position, String text) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// Positions that were never stored default to collapsed (true).
		mCollapsed = collapsedStatus.get(position, true);
		updateToggle();
		// Must be set before setText so that the measure pass that follows recounts the lines for
		// the new text.
		mRelayout = true;
		mTv.setText(text);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks while the toggle is hidden, which means the text fits within the
		// collapsed line count; in that case a text click under type 1 does nothing.
		if (mToggle.getVisibility() != View.VISIBLE) {
			return;
		}
		mCollapsed = !mCollapsed;
		// Without an earlier setConvertText there is no array, so the state lives only in this
		// view.
		if (mCollapsedStatus != null) {
			mCollapsedStatus.put(mPosition, mCollapsed);
		}
		updateToggle();
		if (mAnimDuration > 0) {
			AlphaAnimation animation = new AlphaAnimation(mAnimAlphaStart, 1f);
			animation.setDuration(mAnimDuration);
			mTv.startAnimation(animation);
		}
		mRelayout = true;
		requestLayout();
	}

	private void updateToggle() {
		// While collapsed, the toggle offers expanding ("全文" with expandDrawable); while expanded,
		// it offers collapsing. The drawable goes on the right of a text toggle, or replaces the
		// image of an image toggle.
		Drawable drawable = mCollapsed ? mExpandDrawable : mCollapseDrawable;
		if (mToggle instanceof TextView) {
			((TextView) mToggle).setText(mCollapsed ? "全文" : "收起");
			((TextView) mToggle).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		} else if (mToggle instanceof ImageView) {
			((ImageView) mToggle).setImageDrawable(drawable);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mRelayout || getVisibility() == View.GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		// 先量出全部行数, 不超过 mMaxCollapsedLines 行时不需要开关
		mToggle.setVisibility(View.GONE);
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTv.getLineCount() <= mMaxCollapsedLines) {
			return;
		}
		// Expanded text keeps the unlimited lines set above; in both cases the toggle is shown and
		// the layout is measured again so that it has room for the toggle.
		if (mCollapsed) {
			mTv.setMaxLines(mMaxCollapsedLines);
		}
		mToggle.setVisibility(View.VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
