// Stand-in for the maker's library com.belvilor.android.framework (not available): the base of every screen: page start and end events.
package com.belvilor.android.framework.analytics;

import android.support.v4.app.FragmentActivity;

public abstract class AnalyticsActivity extends FragmentActivity {

	/** The page's name in the analytics events. */
	public abstract String getRefer();

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance().event("ps", "refer:" + getRefer());
	}

	@Override
	protected void onPause() {
		Analytics.getInstance().event("pe", "refer:" + getRefer());
		super.onPause();
	}
}
