/*
 * Posts every queued Feedback row to the feedback endpoint on a background thread. Each call to
 * execute starts a new AsyncTask, and a row is deleted only after a 200 response, so failed rows
 * stay queued for the next run. When any row is sent, a refresh message is posted to the
 * application handler one minute later.
 */
package com.belvilor.android.headline.feedback;

import android.os.AsyncTask;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.TopApplication;
import com.belvilor.android.headline.config.WaquAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 发送反馈
 */
public class FeedbackTask {

	/**
	 * Private, so the holder's instance is the only one.
	 */
	private FeedbackTask(){

	}

	private static class FeedbackTaskHolder {
		private static FeedbackTask instance = new FeedbackTask();
	}

	public static FeedbackTask getInstance() {
		return FeedbackTaskHolder.instance;
	}

	/**
	 * Must be called on the main thread, as AsyncTask requires; each call runs a separate task
	 * over the current queue.
	 */
	public void execute() {
		new PostFeedback().execute();
	}
	
	private class PostFeedback extends AsyncTask<Void, Void, Boolean> {
		private List<Feedback> feedbackList;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Loads every queued row here, so a task queued behind another loads after that one
			// has posted and deleted its rows.
			feedbackList = FeedbackDao.getInstance().getAll(Feedback.class);
			int code;
			boolean hasOk = false;
			HttpRequester mHttpRequester;
			for (Feedback fb : feedbackList) {
				mHttpRequester = getHttpRequester(fb);
				code = ServiceManager.getNetworkService().postSync(WaquAPI.FEEDBACK, mHttpRequester);
				// Any other code, including a failed request, leaves the row for a later execute;
				// hasOk turns true once any row succeeds.
				if (code == 200) {
					FeedbackDao.getInstance().delete(fb);
					hasOk = true;
				}
			}
			return hasOk;
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			// False when the queue was empty or nothing was accepted, so no refresh is scheduled.
			if(bool) {
				// 一分钟后通知刷新反馈中心
				TopApplication.getInstance().mHandler.sendEmptyMessageDelayed(TopApplication.WHAT_FEEDBACK_POLLING, 1000 * 60);
			}
		}

		private HttpRequester getHttpRequester(Feedback fb) {
			HttpRequester mHttpRequester = new HttpRequester();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("info", fb.info);
			paramsMap.put("pageSource", AnalyticsInfo.PAGE_FLAG_POLLING_MESSAGE);
			// Optional fields are left out when StringUtil.isNull reports them empty, so only
			// filled values are posted.
			if(!StringUtil.isNull(fb.sessId)) {
				paramsMap.put("sessId", fb.sessId);
			}
			if(!StringUtil.isNull(fb.messageId)) {
				paramsMap.put("messageId", fb.messageId);
			}
			if(!StringUtil.isNull(fb.contact)) {
				paramsMap.put("contact", fb.contact);
			}
			if(!StringUtil.isNull(fb.preInfoIds)) {
				paramsMap.put("preInfoIds", fb.preInfoIds);
			}
			// Video fields travel together and only with a wid; title and url are added as stored,
			// even if null.
			if(!StringUtil.isNull(fb.videoWid)) {
				paramsMap.put("wid", fb.videoWid);
				paramsMap.put("videoTitle", fb.videoTitle);
				paramsMap.put("videoUrl", fb.videoUrl);
			}
			paramsMap.put("platform", "and");
			paramsMap.put("appName", Config.PACKAGE_ID);
			paramsMap.put("version", Application.getInstance().getVersionName());
			paramsMap.put("mobileInfo", android.os.Build.BRAND + "_" + android.os.Build.MODEL);
			paramsMap.put("sysInfo", android.os.Build.VERSION.RELEASE);
			paramsMap.put("net", NetworkUtil.getNetMode());
			paramsMap.put("sid", DeviceUtil.getMacAddress());
			mHttpRequester.setParams(paramsMap);
			return mHttpRequester;
		}
	}
}
