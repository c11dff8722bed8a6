/*
 * Wraps the Tencent SDK in a lazily created singleton that shares content to QQ or QZone, logging
 * in first when the stored token has run out. Each share method checks isTokenValid, which reads
 * the expiry that BaseUiListener saved. If it has expired, the method starts a login whose
 * doComplete calls the same share method again, which now finds a fresh token. After a share
 * completes, addIdol posts a one-time follow request with the stored openid and token, and a
 * preference records success so later shares skip it.
 */
package com.belvilor.android.headline.share.tencent;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 腾讯sdk代理类。登录分享等
 *
 */
public class TencentAgent {
	/**
	 * Created on first use inside the synchronized getInstance.
	 */
	private static TencentAgent instance;
	private Tencent mTencent;
	/**
	 * The permission list requested from the user at every login.
	 */
	private static final String scope = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
	
	private TencentAgent() {
		if(mTencent == null) {
			mTencent = Tencent.createInstance(Application.getInstance().getString(R.string.tencent_hl_appid), Application.getInstance());
		}
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance and one SDK
	 * handle.
	 */
	public static synchronized TencentAgent getInstance() {
		if(instance == null) {
			instance = new TencentAgent();
		}
		return instance;
	}

	/**
	 * Returns the seconds left before the saved expiry, so an expiry 10,000 ms ahead yields 10.
	 * With nothing saved, the default of 0 makes the result large and negative, which counts as
	 * invalid.
	 */
	public long getExpiresIn() {
		return ((PrefsUtil.getLongPrefs("tencent_expires_in", 0) - System.currentTimeMillis()) / 1000);
	}
	
	private boolean isTokenValid() {
		return getExpiresIn() > 0;
	}
	
	private void login(Activity activity, IUiListener listener) {
		mTencent.login(activity, scope, listener);
	}
	
	public void sendMsgToQQ(final Activity activity, final String title, final String summary, final String imgUrl, final String targetUrl) {
		if (!isTokenValid()) {
			// BaseUiListener.onComplete saves the new token before it calls doComplete, so this
			// retry takes the share branch instead of logging in again.
			this.login(activity, new BaseUiListener() {
                protected void doComplete(JSONObject values) {
                	TencentAgent.this.sendMsgToQQ(activity, title, summary, imgUrl, targetUrl);
                }
            });
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("targetUrl", targetUrl);
			bundle.putString("summary", summary);
			bundle.putString("appName", activity.getString(R.string.app_name));
			// An empty or null image URL is left out of the bundle entirely.
			if (!TextUtils.isEmpty(imgUrl)) {
				bundle.putString("imageUrl", imgUrl);
			}
			// This listener replaces onComplete rather than doComplete, so the share response is
			// never parsed as login tokens.
			mTencent.shareToQQ(activity, bundle, new BaseUiListener() {
				@Override
				public void onComplete(Object response) {
					addIdol(activity);
				}
			});
		}
	}
	
	public void sendMsgToQZone(final Activity activity, final String title, final String summary, final String imgUrl, final String targetUrl) {
		if (!isTokenValid()) {
			this.login(activity, new BaseUiListener() {
                protected void doComplete(JSONObject values) {
                	TencentAgent.this.sendMsgToQZone(activity, title, summary, imgUrl, targetUrl);
                }
            });
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("targetUrl", targetUrl);
			bundle.putString("summary", summary);
			bundle.putInt("req_type", 1);
			// QZone takes its image URLs as a list, so the single URL is wrapped in a one-element
			// list.
			ArrayList<String> imgUrlList = new ArrayList<String>(1);
			imgUrlList.add(imgUrl);
			bundle.putStringArrayList("imageUrl", imgUrlList);
			mTencent.shareToQzone(activity, bundle, new BaseUiListener() {
				@Override
				public void onComplete(Object response) {
					addIdol(activity);
				}
			});
		}
	}
	
	private void addIdol(Activity activity) {
		// The flag is set only after a reply with errcode 0, so a failed or unparsable follow is
		// retried on the next successful share.
		if (!PrefsUtil.getBooleanPrefs("has_follow_t_weibo", false)) { // 需要登录才能加
			final String url = "https://graph.qq.com/relation/add_idol";
			HashMap<String, String> map = new HashMap<String, String>(5);
			map.put("format", "json");
			map.put("name", activity.getString(R.string.tencent_hl_username));
			map.put("oauth_consumer_key", Application.getInstance().getString(R.string.tencent_hl_appid));
			map.put("openid", PrefsUtil.getStringPrefs("tencent_openid", ""));
			map.put("access_token", PrefsUtil.getStringPrefs("tencent_access_token", ""));
			HttpRequester requester = new HttpRequester();
			requester.setParams(map);
			ServiceManager.getNetworkService().post(url, new RequestListener() {
				@Override
				public void onComplete(int status, String response) {
					try {
						// A body that is not JSON or has no errcode throws here; the exception is
						// logged and the flag stays unset.
						JSONObject jo = new JSONObject(response);
						if (jo.getInt("errcode") == 0) {
							PrefsUtil.saveBooleanPrefs("has_follow_t_weibo", true);
						}
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			}, requester);
		}
	}
}
