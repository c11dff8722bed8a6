// Stand-in for the maker's library com.belvilor.android.framework (not available): disk-cache keys of images.
package com.belvilor.android.framework.image;

import com.belvilor.android.framework.Config;

public class ImageCache {

	/** The disk-cache key of a URL: the MD5 hex of it. */
	public static String hashKeyForDisk(String key) {
		return Config.generalPbKey(String.valueOf(key));
	}
}
