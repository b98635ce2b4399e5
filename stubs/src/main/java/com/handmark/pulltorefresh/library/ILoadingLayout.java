// Replacement for handmark pull-to-refresh's ILoadingLayout: the labels a pull header/footer shows.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setPullLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}
