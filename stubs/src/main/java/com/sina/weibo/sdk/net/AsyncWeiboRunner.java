// Stand-in for the Weibo SDK com.sina.weibo.sdk (a sign-in service, not available): sends nothing; remembers the last request and answers it with an error.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
	/** The last request asked for, for tests to read. */
	public static String lastUrl;
	public static String lastMethod;
	public static WeiboParameters lastParams;

	public static void requestAsync(String url, WeiboParameters params, String method, RequestListener listener) {
		lastUrl = url;
		lastMethod = method;
		lastParams = params;
		// Always fails without sending; the Weibo SDK sends the request.
		listener.onWeiboException(new WeiboException("not sent: no Weibo service here"));
	}
}
