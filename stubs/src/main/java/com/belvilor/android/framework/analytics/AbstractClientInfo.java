// Stand-in for the maker's library com.belvilor.android.framework (not available): who sends the analytics events.
package com.belvilor.android.framework.analytics;

import android.content.Context;

public abstract class AbstractClientInfo {
	protected Context context;

	public AbstractClientInfo(Context context) {
		this.context = context;
	}

	protected abstract String getMacAddress();

	protected abstract String getAppName();

	protected abstract String getAppVersion();
}
