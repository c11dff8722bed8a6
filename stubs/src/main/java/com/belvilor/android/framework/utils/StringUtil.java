// Stand-in for the maker's library com.belvilor.android.framework (not available): string helpers.
package com.belvilor.android.framework.utils;

public class StringUtil {
	/** True for null, empty or blank text. */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String join(Object[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}
}
