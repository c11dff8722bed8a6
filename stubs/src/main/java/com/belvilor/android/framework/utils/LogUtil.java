// Stand-in for the maker's library com.belvilor.android.framework (not available): log lines under one tag.
package com.belvilor.android.framework.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "headline";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
