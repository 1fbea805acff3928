/*
 * Pull-down refresh and load-more are both driven by raw touch movement in onTouchEvent. Pulling
 * at the top grows the header by the drag distance divided by 1.8; releasing beyond its full
 * height calls onRefresh and holds the header open until stopRefresh(). An upward drag at the last
 * row, or a tap on the footer, calls onLoadMore when the footer is enabled. A start fires only
 * while no refresh or load of the same kind is running, so the caller must call the matching stop
 * method before another can start.
 */
package com.valvodor.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvodor.duduyundong.R;

/**
 * 带下拉刷新头部和加载更多底部的 ListView。
 * 头部占第 0 个位置，所以条目的 position 要减一。
 */
public class XListView extends ListView {

	private static final float OFFSET_RATIO = 1.8f;// 下拉阻尼
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full header height from the layout; it is both the refresh threshold and the height held
	 * during a refresh.
	 */
	private int mHeaderHeight;
	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * Set when an upward drag reaches the last row; load-more then starts on release.
	 */
	private boolean mFooterReady;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Read before setVisibleHeight(0) overwrites the same layout param.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setVisibleHeight(0);
		addHeaderView(header);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	// 是否显示加载更多
	public void setPullLoadEnable(boolean enable) {
		// The flag stops the footer from being added twice or removed when it is absent.
		if (enable && !mEnablePullLoad) {
			addFooterView(mFooterView);
		} else if (!enable && mEnablePullLoad) {
			removeFooterView(mFooterView);
		}
		mEnablePullLoad = enable;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		// Clamped so that dragging back up cannot give a negative height.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so that content shifting as the header grows does not distort
			// the next delta.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward drag starts the pull and, while the header shows, upward
			// drags shrink it; a 90 px drag adds 90 / 1.8 = 50 px.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉显示头部
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RATIO));
				mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部上拉
				mFooterReady = true;
				mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:// 其他手指的按下、抬起不算结束
			mLastY = -1;
			// With a 60 px header, releasing at 70 px starts a refresh, while releasing at 50 px
			// collapses the header.
			if (getVisibleHeight() > mHeaderHeight && !mPullRefreshing) {
				mPullRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			if (mFooterReady) {
				mFooterReady = false;
				startLoadMore();
			}
			break;
		}
		// Always passes the event on to ListView so ordinary scrolling still works.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新与加载更多的监听
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
