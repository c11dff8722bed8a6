// Stand-in for the maker's library com.belvilor.android.framework (not available): the state of the network.
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvilor.android.framework.Application;

public class NetworkUtil {
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Connected on wifi. */
	public static boolean isStabled(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The ConnectivityManager type of the connected network (TYPE_WIFI is 1), or -1 without one. */
	public static int getNetType() {
		NetworkInfo info = activeNetwork(Application.getInstance());
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	/** "wifi", "mobile" (any other network) or "none". */
	public static String getNetMode() {
		NetworkInfo info = activeNetwork(Application.getInstance());
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
