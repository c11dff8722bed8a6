/*
 * Holds the server addresses for video, feedback and update requests, and builds a GET address by
 * appending name=value pairs to a base address. VIDEO_URL carries one %s placeholder that must be
 * filled before use.
 */
package com.belvilor.android.headline.config;

import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class WaquAPI {

	public static final String HOST = "http://videohost.example/";

	public static final String VIDEO_URL = HOST + "v2.1/m/and/v/%s/headline.json";

	//反馈
	public static final String FEEDBACK = "http://feedback.videohost.example/send.json";

	//反馈会话列表
	public static final String FEEDBACK_SESSION = "http://feedback.videohost.example/user_msg.json";

	public static final String UPDATE_URL = "http://appupdate.videohost.example/m/and";

	//反馈信息更新轮询
	public static final String POLLING_MSG = "http://feedback.videohost.example/lm.json";

	//轮拉反馈信息
	public static final String FETCH_FEEDBACK_INFO = "http://feedback.videohost.example/fetch_new_count.json";

	/**
	 * list 转换 到 get url
	 */
	public static String parseGetUrl(List<NameValuePair> list, String url) {
		StringBuilder sBuffer = new StringBuilder();
		// A null or empty url gives a result made of the query part alone.
		if(!StringUtil.isNull(url)) {
			sBuffer.append(url);
		}
		if(CommonUtil.isEmpty(list)) {
			return sBuffer.toString();
		}
		int size = list.size();
		NameValuePair mNameValuePair;
		for(int i = 0 ; i < size ; i++) {
			mNameValuePair = list.get(i);
			// The first pair opens the query with ? and the rest join with &: base b with pairs
			// (a,1) and (c,x y) gives b?a=1&c=x+y.
			if(i == 0) {
				sBuffer.append("?");
			}else {
				sBuffer.append("&");
			}
			// Only the value is URL-encoded; names are appended as given.
			sBuffer.append(mNameValuePair.getName()).append("=").append(URLEncoder.encode(mNameValuePair.getValue()));
		}
		return sBuffer.toString();
	}

}
