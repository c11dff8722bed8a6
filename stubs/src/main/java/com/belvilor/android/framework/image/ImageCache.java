// Stand-in for the maker's library com.belvilor.android.framework (not available): disk-cache keys of images.
package com.belvilor.android.framework.image;

import java.security.MessageDigest;

public class ImageCache {

	/** The disk-cache key of a URL: the MD5 hex of it. */
	public static String hashKeyForDisk(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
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
