// Stand-in for the maker's library com.belvilor.android.framework (not available): the device's id.
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belvilor.android.framework.Application;

public class DeviceUtil {
	/** The wifi MAC address, or null when it can't be read. */
	public static String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) Application.getInstance().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}
}
