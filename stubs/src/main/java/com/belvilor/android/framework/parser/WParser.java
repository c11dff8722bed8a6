// Stand-in for the maker's library com.belvilor.android.framework (not available): the parse service's endpoint and resolution names.
package com.belvilor.android.framework.parser;

import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.Map;

/**
 * Holds what DownloadUrlParser asks the parse service with: the endpoint and the name each
 * resolution goes by in the query. init() builds them (the app calls it at start and whenever
 * the network comes back); a parse before any init() builds them first.
 */
public class WParser {

	private static final String PARSE_URL = "http://parse.videohost.example/parse.json";

	private static WParser sInstance;

	private String mParseUrl;
	private Map<DownloadUrlParser.Resolu, String> mResoluNames;

	public static synchronized WParser getInstance() {
		if (sInstance == null) {
			sInstance = new WParser();
		}
		return sInstance;
	}

	public synchronized void init() {
		Map<DownloadUrlParser.Resolu, String> names = new EnumMap<DownloadUrlParser.Resolu, String>(DownloadUrlParser.Resolu.class);
		for (DownloadUrlParser.Resolu resolu : DownloadUrlParser.Resolu.values()) {
			names.put(resolu, resolu.name().toLowerCase());
		}
		mResoluNames = names;
		mParseUrl = PARSE_URL;
	}

	/** The request that asks for a video's segment URLs at a resolution. */
	public synchronized String getParseUrl(String wid, DownloadUrlParser.Resolu resolu) {
		if (mParseUrl == null) {
			init();
		}
		try {
			return mParseUrl + "?wid=" + URLEncoder.encode(wid, "UTF-8") + "&resolu=" + mResoluNames.get(resolu);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
