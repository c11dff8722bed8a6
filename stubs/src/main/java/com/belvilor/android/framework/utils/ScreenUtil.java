// Stand-in for the maker's library com.belvilor.android.framework (not available): screen sizes.
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
	public static int DENSITY_DPI = DisplayMetrics.DENSITY_DEFAULT;

	/** Reads the screen's density into DENSITY_DPI. */
	public static void setDisplay(Context context) {
		DENSITY_DPI = context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
