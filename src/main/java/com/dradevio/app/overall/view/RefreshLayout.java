package com.dradevio.app.overall.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新（SwipeRefreshLayout）并支持上拉加载更多：内部 ListView 滑到底部再上拉时回调 OnLoadListener，
 * 加载期间在列表底部显示“正在加载...”，setLoading(false) 后移除。
 */
public class RefreshLayout extends SwipeRefreshLayout {

	public interface OnLoadListener {
		void onLoad();
	}

	private final int mTouchSlop;
	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private LinearLayout mFooterView;
	private float mDownY;
	private boolean isLoading;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; mListView == null && i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY - event.getRawY() > mTouchSlop && canLoad()) {
				setLoading(true);
				mOnLoadListener.onLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		return mOnLoadListener != null && !isLoading && !isRefreshing() && mListView != null
				&& mListView.getAdapter() != null && mListView.getCount() > 0
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1;
	}

	public void setLoading(boolean loading) {
		if (mListView == null || loading == isLoading) {
			isLoading = loading;
			return;
		}
		isLoading = loading;
		if (loading) {
			if (mFooterView == null) {
				mFooterView = new LinearLayout(getContext());
				mFooterView.setGravity(Gravity.CENTER);
				int size = (int) (30 * getResources().getDisplayMetrics().density);
				mFooterView.addView(new ProgressBar(getContext()), new LinearLayout.LayoutParams(size, size));
				TextView text = new TextView(getContext());
				text.setText("正在加载...");
				mFooterView.addView(text);
			}
			mListView.addFooterView(mFooterView, null, false);
		} else {
			mListView.removeFooterView(mFooterView);
		}
	}
}
