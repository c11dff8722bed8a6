// Stand-in for the maker's library com.belvilor.android.framework (not available): small checks and helpers.
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.util.Collection;
import java.util.regex.Pattern;

public class CommonUtil {
	/** A mainland mobile number: 11 digits starting 13-19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** A landline: 7 or 8 digits, with or without an area code 0xx(x) and a dash. */
	private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[2-9]\\d{6,7}$");
	/** A QQ number: 5 to 11 digits, not starting with 0. */
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static boolean isMobilePhone(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean isTel(String s) {
		return s != null && TEL.matcher(s).matches();
	}

	public static boolean isQQ(String s) {
		return s != null && QQ.matcher(s).matches();
	}

	/** The attributes of a listed video for analytics: position, offline, keep and auto-offline flags. */
	public static String generalVideoAttr(int position, int offline, int keep, int autoOffline) {
		return position + "_" + offline + "_" + keep + "_" + autoOffline;
	}

	/** The host of the URL, or "" when it has none. */
	public static String getUrlHost(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host == null ? "" : host;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
