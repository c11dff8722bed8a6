// Stand-in for the Weibo SDK com.sina.weibo.sdk (a sign-in service, not available): signs nobody in; every sign-in is answered as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	/** The last sign-in asked for, for tests to read. */
	public static WeiboAuth lastAuth;

	private final WeiboAuth mAuth;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		mAuth = auth;
	}

	public void authorize(WeiboAuthListener listener) {
		lastAuth = mAuth;
		// Answers every sign-in at once as cancelled; the Weibo SDK opens Weibo or a web page.
		listener.onCancel();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
