package com.belvilor.android.headline.model;

import com.belvilor.android.framework.store.model.Video;
import com.google.gson.annotations.Expose;

/**
 * A video of the headline feed, as the server sends it.
 */
public class HeadlineVideo extends Video {
	private static final long serialVersionUID = 1L;

	// 星期标记
	@Expose
	public String week;

}
