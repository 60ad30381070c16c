/*
 * A vertical LinearLayout that puts a header above its content and a footer below it, and lets the
 * user drag either one into view. The header is hidden by a negative top margin equal to its
 * height. Every drag, down or up, changes only that one margin: raising it reveals the header, and
 * lowering it slides everything up to reveal the footer. onInterceptTouchEvent starts a pull
 * through startsPull, onTouchEvent moves the margin and updates the header or footer state, and on
 * release the view either begins refreshing and calls the listener or snaps back. Callers end a
 * refresh with onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.i2.hire.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsaro.youtao.R;

/**
 * 下拉刷新、上拉加载的容器: 头部(refresh_header) + 内容(列表或ScrollView) + 尾部(refresh_footer)。
 * 内容在顶部时下拉调用 OnHeaderRefreshListener, 在底部时上拉调用 OnFooterRefreshListener;
 * 刷新状态保持到调用 onHeaderRefreshComplete / onFooterRefreshComplete。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * The direction of the current drag; it is set by startsPull and reset to PULL_NONE on
	 * release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/**
	 * States shared by the header and the footer; each state setter returns early when nothing
	 * changes, so the views update only on a real transition.
	 */
	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private TextView mHeaderUpdatedAt;
	private ImageView mFooterImage;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;

	/**
	 * Measured once at inflation, these fix the margin range: -mHeaderHeight is the resting
	 * margin, 0 shows the whole header, and -(mHeaderHeight + mFooterHeight) shows the whole
	 * footer.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;
	private int mTouchSlop;
	/**
	 * The raw screen Y of the last point handled; each applied move resets it, so every delta is
	 * the step since the previous event.
	 */
	private float mLastY;
	private int mPullState = PULL_NONE;
	private int mHeaderState = IDLE;
	private int mFooterState = IDLE;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdatedAt = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		// Measured before adding so the height can serve as the negative margin; the header is
		// added in the constructor, ahead of any XML children, so it is always child 0.
		mHeaderHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after the XML children are inflated, so the content sits between the
		// header at index 0 and the footer at the last index.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		// Searches only the children between the header and the footer and takes the first
		// AdapterView or ScrollView. If none is found, mContentView stays null and both edge
		// checks return true.
		for (int i = 1; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView) {
				mContentView = child;
				break;
			}
		}
	}

	private int measureHeight(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		// Uses the height fixed by the inflated layout params when it is positive; otherwise the
		// height is measured unconstrained, and the width is always unconstrained.
		int heightSpec = p != null && p.height > 0
				? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the down position so later moves can be measured from it; the child keeps
			// receiving events until a pull begins.
			mLastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = e.getRawY() - mLastY;
			// Takes the gesture away from the child only for a move past the touch slop that
			// startsPull accepts; resetting mLastY makes the first move in onTouchEvent count from
			// this point.
			if (Math.abs(deltaY) > mTouchSlop && startsPull(deltaY)) {
				mLastY = e.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	/** 判断这次滑动是否开始下拉或上拉 */
	private boolean startsPull(float deltaY) {
		// No new pull may start while either end is refreshing.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		// A pull-down needs a header listener and content scrolled to its top, and a pull-up needs
		// a footer listener and content at its bottom; without a listener, that direction never
		// starts.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && mOnFooterRefreshListener != null && isContentAtBottom()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean isContentAtTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View first = list.getChildAt(0);
			// An empty list counts as at the top; otherwise the first item must be visible, with
			// its top not above the list's top padding.
			return first == null
					|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		if (mContentView instanceof ScrollView) {
			return mContentView.getScrollY() <= 0;
		}
		return true;
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View last = list.getChildAt(list.getChildCount() - 1);
			// The mirror of the top check: the last adapter item must be visible, with its bottom
			// inside the bottom padding.
			return last == null
					|| (list.getLastVisiblePosition() == list.getCount() - 1
							&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (mContentView instanceof ScrollView) {
			View child = ((ScrollView) mContentView).getChildAt(0);
			// A child 1000px tall in a 600px ScrollView at scrollY 400 gives 1000 <= 1000, so the
			// view counts as at the bottom.
			return child == null || child.getMeasuredHeight() <= mContentView.getScrollY() + mContentView.getHeight();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			// Returning true on down keeps the rest of the gesture here when no child consumed the
			// touch, such as a touch on the header, on the footer or over empty content.
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = e.getRawY() - mLastY;
			// Gestures that arrive here without an intercepted pull can still start one here once
			// they pass the slop.
			if (mPullState == PULL_NONE && Math.abs(deltaY) > mTouchSlop) {
				startsPull(deltaY);
			}
			if (mPullState == PULL_NONE) {
				return true;
			}
			mLastY = e.getRawY();
			// A top margin of 0 or more means the whole header is showing, so releasing now will
			// refresh.
			int topMargin = moveHeader(deltaY);
			if (mPullState == PULL_DOWN) {
				setHeaderState(topMargin >= 0 ? RELEASE_TO_REFRESH : PULLING);
			} else {
				// For a pull-up with a header of 60 and a footer of 50, a margin of -110 or lower
				// shows the whole footer and arms loading.
				setFooterState(-topMargin >= mHeaderHeight + mFooterHeight ? RELEASE_TO_REFRESH : PULLING);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					headerRefreshing();
				} else {
					// Released short of the threshold, the margin jumps straight back to rest,
					// with no animation.
					setHeaderTopMargin(-mHeaderHeight);
					setHeaderState(IDLE);
				}
			} else if (mPullState == PULL_UP) {
				if (mFooterState == RELEASE_TO_REFRESH) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
					setFooterState(IDLE);
				}
			}
			// Cleared so the next gesture has to start a pull again.
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** 按手指移动距离的一半移动头部(上拉时整个内容上移, 露出尾部) */
	private int moveHeader(float deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Half of the finger's movement is applied, so a 100px drag moves 50px. Pull-down cannot
		// push the margin below rest, and pull-up cannot raise it above rest.
		int topMargin = params.topMargin + (int) (deltaY * 0.5f);
		if (mPullState == PULL_DOWN) {
			topMargin = Math.max(topMargin, -mHeaderHeight);
		} else {
			topMargin = Math.min(topMargin, -mHeaderHeight);
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private void setHeaderState(int state) {
		if (mHeaderState == state) {
			return;
		}
		mHeaderState = state;
		switch (state) {
		case IDLE:
		case PULLING:
			// IDLE and PULLING look the same; the image is shown again because REFRESHING hid it.
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			// Only the arrow and the label change here. A drag can start only when neither end is
			// refreshing, so this state always follows IDLE or PULLING, where the progress bar is
			// already hidden.
			mHeaderImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeaderText.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
	}

	private void setFooterState(int state) {
		if (mFooterState == state) {
			return;
		}
		mFooterState = state;
		switch (state) {
		case IDLE:
		case PULLING:
			mFooterImage.setVisibility(View.VISIBLE);
			// The footer's arrows are the reverse of the header's: it points up while pulling and
			// switches when armed.
			mFooterImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			mFooterImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mFooterText.setText(R.string.pull_to_refresh_footer_release_label);
			break;
		case REFRESHING:
			mFooterImage.setVisibility(View.GONE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
			break;
		}
	}

	private void headerRefreshing() {
		// Pins the whole header in view and notifies the listener synchronously; the state stays
		// REFRESHING, which blocks new pulls, until onHeaderRefreshComplete.
		setHeaderTopMargin(0);
		setHeaderState(REFRESHING);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		// Keeps the content shifted up so the whole footer stays visible while loading.
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		setFooterState(REFRESHING);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 下拉刷新结束: 收起头部, 并显示最后更新时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mHeaderUpdatedAt.setText(lastUpdated);
		// A null or empty value hides the last-updated line.
		mHeaderUpdatedAt.setVisibility(lastUpdated != null && lastUpdated.length() > 0 ? View.VISIBLE : View.GONE);
		setHeaderTopMargin(-mHeaderHeight);
		setHeaderState(IDLE);
	}

	/**
	 * 上拉加载结束: 收起尾部
	 */
	public void onFooterRefreshComplete() {
		// Returning the margin to rest hides the footer again.
		setHeaderTopMargin(-mHeaderHeight);
		setFooterState(IDLE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
