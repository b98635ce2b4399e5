// Replacement for handmark pull-to-refresh's PullToRefreshBase: a vertical LinearLayout holding a header label,
// the real list/grid and a footer label. Dragging past the list's top (or bottom) edge, as the mode allows, and
// releasing beyond the trigger distance calls the OnRefreshListener2; onRefreshComplete hides the label again.
// The mode comes from the layout's ptrMode attribute (R.styleable.PullToRefresh) or setMode.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dradevio.app.R;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T view;
	private final LoadingLayout header, footer;
	private final int slop, trigger;
	private Mode mode;
	private OnRefreshListener2<T> listener;
	private LoadingLayout pulling;
	private float downY;
	private boolean refreshing;

	protected PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 1)];
		a.recycle();
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		trigger = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, "下拉刷新");
		footer = new LoadingLayout(context, "上拉加载");
		view = createRefreshableView(context, attrs);
		view.setId(NO_ID);
		addView(header, LayoutParams.MATCH_PARENT, 0);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		addView(footer, LayoutParams.MATCH_PARENT, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return view;
	}

	public void setAdapter(ListAdapter adapter) {
		view.setAdapter(adapter);
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		if (includeStart != includeEnd) {
			return includeStart ? header : footer;
		}
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				header.setPullLabel(label);
				footer.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				header.setRefreshingLabel(label);
				footer.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				header.setReleaseLabel(label);
				footer.setReleaseLabel(label);
			}

			public void setLastUpdatedLabel(CharSequence label) {
				header.setLastUpdatedLabel(label);
				footer.setLastUpdatedLabel(label);
			}
		};
	}

	/** Ends the refreshing state; safe to call when not refreshing and off the UI thread. */
	public void onRefreshComplete() {
		Runnable reset = new Runnable() {
			public void run() {
				refreshing = false;
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			reset.run();
		} else {
			post(reset);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pulling = null;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && pulling == null && !refreshing) {
			float dy = e.getY() - downY;
			boolean top = atTop(), bottom = atBottom();
			if (dy > slop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && top) {
				pulling = header;
			} else if (dy < -slop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && bottom) {
				pulling = footer;
			}
			if (pulling != null || !(top || bottom)) {
				downY = e.getY();
			}
		}
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (pulling == null) {
			return false;
		}
		int d = (int) Math.max(0, (e.getY() - downY) * (pulling == header ? 1 : -1)) / 2;
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			pulling.show(Math.min(d, trigger * 2), d >= trigger ? pulling.release : pulling.pull);
		} else if (e.getAction() == MotionEvent.ACTION_UP && d >= trigger) {
			refreshing = true;
			pulling.show(trigger, pulling.refreshing);
			LoadingLayout end = pulling;
			pulling = null;
			if (listener != null) {
				if (end == header) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			pulling.setVisibility(GONE);
			pulling = null;
		}
		return true;
	}

	private boolean atTop() {
		View first = view.getChildAt(0);
		return first == null || (view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop());
	}

	private boolean atBottom() {
		View last = view.getChildAt(view.getChildCount() - 1);
		return last == null || (view.getLastVisiblePosition() == view.getCount() - 1
				&& last.getBottom() <= view.getHeight() - view.getPaddingBottom());
	}
}
