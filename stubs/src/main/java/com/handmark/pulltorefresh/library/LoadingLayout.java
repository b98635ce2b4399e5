// Replacement for handmark pull-to-refresh's loading layout: a centred label over the pulled gap.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {
	CharSequence pull, release = "松开刷新", refreshing = "正在加载...";
	private CharSequence last, shown = "";

	LoadingLayout(Context context, CharSequence pull) {
		super(context);
		this.pull = pull;
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
	}

	void show(int height, CharSequence label) {
		shown = label;
		getLayoutParams().height = height;
		setVisibility(VISIBLE);
		render();
	}

	private void render() {
		setText(TextUtils.isEmpty(last) ? shown : shown + "\n" + last);
	}

	public void setPullLabel(CharSequence label) {
		pull = label;
	}

	public void setRefreshingLabel(CharSequence label) {
		refreshing = label;
	}

	public void setReleaseLabel(CharSequence label) {
		release = label;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		last = label;
		render();
	}
}
