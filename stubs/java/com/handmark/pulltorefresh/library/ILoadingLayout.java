/* Stand-in for the handmark pull-to-refresh library (not served here): the texts of a loading
   header/footer. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	/** Shown while pulling, before the pull is far enough to refresh. */
	void setPullLabel(CharSequence label);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence label);

	/** Shown once the pull is far enough that letting go refreshes. */
	void setReleaseLabel(CharSequence label);
}
