/*
 * Posts shares to Sina Weibo through its HTTP API with an OAuth token kept in preferences as a
 * token string plus an absolute expiry time. sendMsgToSinaWeibo checks the expiry first. If the
 * token has expired, it starts SSO authorization and keeps the content in an AuthListener, which
 * saves the new token and resumes the send. shareSsoHandler passes the SSO activity result to the
 * handler from the latest authorization. The doSend overloads pick an endpoint: text goes to
 * update.json, a bitmap to upload.json, and an image URL is first downloaded on a worker thread.
 */
package com.belvilor.android.headline.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.TopApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SinaAgent {
	/**
	 * A comma-separated permission list, requested with every authorization.
	 */
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "invitation_write,follow_app_official_microblog";	

	private static final String SAVE_TOKEN = "sinawb_access_token";
	/**
	 * Holds the expiry as epoch milliseconds, not as a duration.
	 */
	private static final String SAVE_EXPIRE = "sinawb_expires_in";
	private static final String SHARE_TEXT_URL = "https://api.weibo.com/2/statuses/update.json";
	private static final String SHARE_LOCAL_IMAGE_URL = "https://api.weibo.com/2/statuses/upload.json";
	private static final String REDIRECT_URI = "http://www.videosite.example";
	
	private static SinaAgent instance;
    /**
     * Static and replaced on each authorization, so only the latest flow receives callbacks.
     */
    private static SsoHandler mSsoHandler;

	private SinaAgent(){
	}
	
	/**
	 * 判断token是否有效
	 */
	private boolean isTokenValid(){
		// Gives whole seconds left; a missing preference defaults to 0, which is far in the past.
		// Example: 10,000 ms left gives 10 (valid), while 500 ms left divides to 0 (invalid).
		long expires = (PrefsUtil.getLongPrefs(SAVE_EXPIRE, 0L) - System
				.currentTimeMillis()) / 1000;
		return (expires > 0) ;
	}
	
	public static synchronized SinaAgent getInstance() {
		if (instance == null) {
			instance = new SinaAgent();
		}
		return instance;
	}
	
	public void shareSsoHandler(int requestCode, int resultCode, Intent data){
		// Does nothing when no authorization has been started yet.
		if(mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * 分享图文微博
	 */
	public void sendMsgToSinaWeibo(Activity activity, String shareContent, Bitmap bitmap){
		// Nothing is sent now. The content waits in AuthListener and goes out only after a
		// successful onComplete; a cancel or error drops it without a message.
		if(!isTokenValid()){
			WeiboAuth mWeiboAuth = new WeiboAuth(activity, activity.getString(R.string.sina_wb_appkey), REDIRECT_URI, SCOPE);
			mSsoHandler = new SsoHandler(activity, mWeiboAuth);
			mSsoHandler.authorize(new AuthListener(shareContent, bitmap));
			return;
		}

		// A null bitmap falls back to the text-only endpoint.
		if(bitmap == null){
			doSend(shareContent);
		}else{
			doSend(shareContent, bitmap);
		}
	}
	
	/**
	 * 分享图文微博，图片从网络地址加载
	 */
	public void sendMsgToSinaWeibo(Activity activity, String shareContent, String imgUrl){
		if(!isTokenValid()){
			WeiboAuth mWeiboAuth = new WeiboAuth(activity, activity.getString(R.string.sina_wb_appkey), REDIRECT_URI, SCOPE);
			mSsoHandler = new SsoHandler(activity, mWeiboAuth);
			mSsoHandler.authorize(new AuthListener(shareContent, imgUrl));
			return;
		}
		
		// A null or empty URL posts text only.
		if(!TextUtils.isEmpty(imgUrl)){
			doSend(shareContent, imgUrl);
		}else{
			doSend(shareContent);
		}
	}
	
	private void doSend(String content, Bitmap bmp){
		WeiboParameters parameters = new WeiboParameters();
		parameters.put("access_token", PrefsUtil.getStringPrefs(SAVE_TOKEN, ""));
		parameters.put("status", content);
		parameters.put("visible", "0");
		// upload.json takes the image in the pic field.
		parameters.put("pic", bmp);
		
		// The request runs asynchronously, and SendListener handles the response.
		AsyncWeiboRunner.requestAsync(SHARE_LOCAL_IMAGE_URL, parameters, "POST", new SendListener());
	}
	
	private void doSend(String content){
		WeiboParameters parameters = new WeiboParameters();
		parameters.put("access_token", PrefsUtil.getStringPrefs(SAVE_TOKEN, ""));
		parameters.put("status", content);
		AsyncWeiboRunner.requestAsync(SHARE_TEXT_URL, parameters, "POST", new SendListener());
	}
	
	/**
	 * Returns at once: the download thread posts when the image is in.
	 * A failed download leaves no bitmap, so the post goes out as text only.
	 */
	private void doSend(final String content, final String imgUrl){
		// This catch covers only creating and starting the thread; download failures are handled
		// inside run.
		try {
			// download the image on a worker thread, which then posts
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						// decodeStream returns null for data it cannot decode, which also leads to
						// a text-only post.
						InputStream in = (InputStream)new URL(imgUrl).getContent();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if(bitmap != null){
						// The outer doSend is called from the worker thread, and AsyncWeiboRunner
						// then makes the request.
						doSend(content, bitmap);
					}else{
						doSend(content);
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each constructor sets either the bitmap or the URL, so the other field stays null.
	 */
	private class AuthListener implements WeiboAuthListener{
		private String mContent;
		private Bitmap mBmp;
		private String mImgUrl;
		
		public AuthListener(String shareContent, Bitmap bmp){
			mContent = shareContent;
			mBmp = bmp;
		}

		public AuthListener(String shareContent, String imgUrl){
			mContent = shareContent;
			mImgUrl = imgUrl;
		}
		
		/**
		 * A bitmap takes precedence over a URL, and a URL over plain text.
		 */
		public void send(){
			if(mBmp != null){
				doSend(mContent, mBmp);
			}else if(!TextUtils.isEmpty(mImgUrl)){
				doSend(mContent, mImgUrl);
			}else{
				doSend(mContent);
			}
		}
		
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Bundle bundle) {
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
			if (token.isSessionValid()) {
				PrefsUtil.saveStringPrefs(SAVE_TOKEN, bundle.getString("access_token"));
				// expires_in is in seconds and is stored as an absolute time in milliseconds.
				// Example: "7200" stores now plus 7,200,000 ms.
				PrefsUtil.saveLongPrefs(SAVE_EXPIRE, System.currentTimeMillis()+Long.parseLong(bundle.getString("expires_in"))*1000L);
				send();
			} else {
				// An invalid token shows a failure toast, and the share is not sent.
				CommonUtil.showToast(TopApplication.getInstance(), "授权失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	private class SendListener implements RequestListener{
		@Override
		public void onComplete(String res) {
			// Success is recognised only by a response that starts with the created_at field;
			// other replies and exceptions show nothing.
			if (res.startsWith("{\"created_at\"")) {
				CommonUtil.showToast(TopApplication.getInstance(), "分享成功", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

}
