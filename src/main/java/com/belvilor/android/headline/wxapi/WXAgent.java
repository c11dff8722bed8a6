/*
 * Shares a web page link, with title, description and optional thumbnail, to a WeChat chat or to
 * Moments through the WeChat SDK. getApi builds one IWXAPI on first use from the app id in
 * resources and registers it. It is synchronized so that concurrent first calls create only one
 * instance. sendMsgToWx wraps the page in a media message and a request and sends it through that
 * api.
 */
package com.belvilor.android.headline.wxapi;

import android.graphics.Bitmap;

import com.belvilor.android.framework.Application;
import com.belvilor.android.headline.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享代理类。Sends a web-page message to a WeChat chat or to Moments; the api is made and
 * registered with weixin_appid on first use.
 */
public class WXAgent {
	private static final int THUMB_SIZE = 150;
	private static IWXAPI api;

	private static synchronized IWXAPI getApi() {
		if (api == null) {
			String appId = Application.getInstance().getString(R.string.weixin_appid);
			api = WXAPIFactory.createWXAPI(Application.getInstance(), appId);
			api.registerApp(appId);
		}
		return api;
	}

	/**
	 * A null thumb sends the message without a thumbnail.
	 */
	public static void sendMsgToWx(String title, Bitmap thumb, String description, String url, boolean toMoments) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// Scaled to 150 by 150 px whatever the source's proportions.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Tags the request with the send time in milliseconds.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// true sends to the Moments timeline, false to a chat session.
		req.scene = toMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		getApi().sendReq(req);
	}
}
