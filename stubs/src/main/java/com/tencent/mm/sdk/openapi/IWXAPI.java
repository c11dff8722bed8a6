// Stand-in for the WeChat SDK com.tencent.mm.sdk (a sign-in/share service, not available): sends nothing; remembers the registered app id and the last request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {
	/** What the app registered and asked for last, for tests to read. */
	public static String registeredAppId;
	public static SendMessageToWX.Req lastReq;

	public boolean registerApp(String appId) {
		registeredAppId = appId;
		// Always true; the WeChat SDK returns false without WeChat installed.
		return true;
	}

	/** Returns false: no WeChat app takes the request. */
	public boolean sendReq(SendMessageToWX.Req req) {
		lastReq = req;
		return false;
	}
}
