// Stand-in for the maker's library com.belvilor.android.framework (not available): the app's fixed settings.
package com.belvilor.android.framework;

import java.security.MessageDigest;

public class Config {
	public static final String CLIENT_TAG = "headline";
	public static final String PACKAGE_ID = "com.belvilor.android.headline";
	public static final String DEFAULT_DATABASE = "headline.db";
	/** ms between two polls for feedback replies */
	public static final long POLLING_INTERVAL = 15 * 60 * 1000L;
	public static final String ANALYTICS_URL = "https://analytics.example/analytics.json";

	/** The MD5 hex of the text: the key the backend checks a signed request with. */
	public static String generalPbKey(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
