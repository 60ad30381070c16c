// Stand-in for the open-source XListView (pull-to-refresh ListView): a header row at position 0
// and a footer row; pulling down at the top calls onRefresh, pulling up at the end (or tapping
// the footer) calls onLoadMore.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 50;
	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean refreshing;
	private boolean loading;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context);
		header.setText("下拉刷新");
		addHeaderView(header, null, false);
		footer = row(context);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	private static TextView row(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 20, 0, 20);
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		header.setText("下拉刷新  最后更新: " + time);
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (dy > PULL_DISTANCE && getFirstVisiblePosition() == 0 && pullRefresh && !refreshing
					&& listener != null) {
				refreshing = true;
				listener.onRefresh();
			} else if (dy < -PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
				loadMore();
			}
		}
		return super.onTouchEvent(ev);
	}

	private void loadMore() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载…");
			listener.onLoadMore();
		}
	}
}
