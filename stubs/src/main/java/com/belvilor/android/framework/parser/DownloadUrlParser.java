// Stand-in for the maker's library com.belvilor.android.framework (not available): asks the parse service for a video's stream URLs.
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.net.NetworkService;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Blocking: call it off the main thread. The answer is {"urls": [segment URLs in play order]}.
 */
public class DownloadUrlParser {

	/** From the lowest resolution up. */
	public enum Resolu {
		NORMAL, SUPER
	}

	/** The links to play the video online; see getVideoDownloadUrl. */
	public VideoResolu parseVideoOnline(Video video, Resolu resolu, boolean lowerOnFail) {
		return getVideoDownloadUrl(video, resolu, lowerOnFail);
	}

	/**
	 * The video's segments at that resolution, null when the service gives none. With lowerOnFail
	 * the next lower resolution is asked in that case, down to the lowest.
	 */
	public VideoResolu getVideoDownloadUrl(Video video, Resolu resolu, boolean lowerOnFail) {
		ArrayList<String> urls = request(WParser.getInstance().getParseUrl(video.wid, resolu));
		if (!urls.isEmpty()) {
			return new VideoResolu(resolu, urls);
		}
		if (lowerOnFail && resolu.ordinal() > 0) {
			return getVideoDownloadUrl(video, Resolu.values()[resolu.ordinal() - 1], true);
		}
		return null;
	}

	private ArrayList<String> request(String url) {
		ArrayList<String> urls = new ArrayList<String>();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(NetworkService.route(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			try {
				if (conn.getResponseCode() != 200) {
					return urls;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				FileHelper.copy(conn.getInputStream(), out);
				JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("urls");
				for (int i = 0; i < array.length(); i++) {
					urls.add(array.getString(i));
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtil.e(e);
			urls.clear();
		}
		return urls;
	}
}
