// Stand-in for the WeChat SDK com.tencent.mm.sdk (a sign-in/share service, not available): makes the api object.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI();
	}
}
