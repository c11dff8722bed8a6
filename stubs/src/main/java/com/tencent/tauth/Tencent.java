// Stand-in for the QQ SDK com.tencent.tauth (a sign-in service, not available): signs nobody in and sends nothing; remembers the last call and answers it as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	/** The last call ("login", "shareToQQ" or "shareToQzone") with its scope or share fields, for tests to read. */
	public static String lastCall;
	public static String lastScope;
	public static Bundle lastParams;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		remember("login", scope, null);
		// Answers at once as cancelled, where the QQ SDK opens QQ or a web page.
		listener.onCancel();
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		remember("shareToQQ", null, params);
		listener.onCancel();
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		remember("shareToQzone", null, params);
		listener.onCancel();
	}

	private static void remember(String call, String scope, Bundle params) {
		lastCall = call;
		lastScope = scope;
		lastParams = params;
	}
}
