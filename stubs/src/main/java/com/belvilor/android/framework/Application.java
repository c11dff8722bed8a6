// Stand-in for the maker's library com.belvilor.android.framework (not available): the app's base Application.
package com.belvilor.android.framework;

import android.content.pm.PackageInfo;

import com.belvilor.android.framework.utils.LogUtil;

public class Application extends android.app.Application {
	private static Application instance;

	public static Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}

	public String getVersionName() {
		PackageInfo pi = getPackageInfo();
		return pi == null ? "" : pi.versionName;
	}

	public int getVersionCode() {
		PackageInfo pi = getPackageInfo();
		return pi == null ? 0 : pi.versionCode;
	}
}
