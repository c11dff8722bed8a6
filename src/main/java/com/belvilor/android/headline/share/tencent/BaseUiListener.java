/*
 * Handles the Tencent SDK's UI callbacks for login. On completion it casts the response to a
 * JSONObject and saves the openid, the access token and an absolute expiry time in preferences. It
 * then passes the JSON to the doComplete hook, which subclasses override. Errors and cancels are
 * only logged.
 */
package com.belvilor.android.headline.share.tencent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

    public void onComplete(Object response) {
		JSONObject jsonResponse = (JSONObject) response;
		LogUtil.d("------------ " + jsonResponse);
		PrefsUtil.saveStringPrefs("tencent_openid", jsonResponse.optString("openid"));
		PrefsUtil.saveStringPrefs("tencent_access_token", jsonResponse.optString("access_token"));
		// The expiry is stored as epoch milliseconds, so expires_in of 3600 seconds received at
		// time T is saved as T + 3,600,000.
		PrefsUtil.saveLongPrefs("tencent_expires_in", (System.currentTimeMillis() + Long.parseLong(jsonResponse.optString("expires_in")) * 1000l));
        doComplete(jsonResponse);
    }

    protected void doComplete(JSONObject values) {
    }

    @Override
    public void onError(UiError e) {
    	LogUtil.d("----onError----" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
    }

    @Override
    public void onCancel() {
    	LogUtil.d("-----onCancel-----");
    }
}
