// Stand-in for the maker's library com.belvilor.android.framework (not available): a video's stream at one resolution.
package com.belvilor.android.framework.parser;

import java.util.ArrayList;
import java.util.List;

public class VideoResolu {

	public DownloadUrlParser.Resolu resolu;
	/** The stream's segment URLs in play order (an ArrayList). */
	public List<String> urls;

	public VideoResolu(DownloadUrlParser.Resolu resolu, ArrayList<String> urls) {
		this.resolu = resolu;
		this.urls = urls;
	}
}
