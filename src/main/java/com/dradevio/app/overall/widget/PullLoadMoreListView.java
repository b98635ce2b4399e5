package com.dradevio.app.overall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 顶部下拉加载更多（历史记录）的 ListView；尺寸变化（如软键盘弹出）时通知 OnResizeListener。
 */
public class PullLoadMoreListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnRefreshListener mRefreshListener;
	private OnResizeListener mResizeListener;
	private final LinearLayout mHeader;
	private final int mHeaderHeight;
	private float mStartY = -1;
	private boolean isRefreshing;

	public PullLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.addView(new ProgressBar(context), new LinearLayout.LayoutParams(mHeaderHeight, mHeaderHeight));
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mResizeListener = listener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			if (!atTop) {
				mStartY = ev.getY();
			}
			if (!isRefreshing && mRefreshListener != null && atTop && mStartY >= 0) {
				int pull = (int) ((ev.getY() - mStartY) / 2);
				if (pull > 0) {
					mHeader.setPadding(0, Math.min(pull, mHeaderHeight * 2) - mHeaderHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (!isRefreshing && mRefreshListener != null) {
				if (mHeader.getPaddingTop() >= 0) {
					// 拉过头部高度：松手加载
					isRefreshing = true;
					mHeader.setPadding(0, 0, 0, 0);
					mRefreshListener.onRefresh();
				} else {
					mHeader.setPadding(0, -mHeaderHeight, 0, 0);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mResizeListener != null) {
			mResizeListener.OnResize(w, h, oldw, oldh);
		}
	}
}
