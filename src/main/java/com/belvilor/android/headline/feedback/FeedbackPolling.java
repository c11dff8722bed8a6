/*
 * Polls for new feedback replies: doPolling starts a FetchFeedbackInfoTask with this object as its
 * listener, and onFetchedInfo decides where the count goes. If the feedback center is the top
 * activity, a broadcast tells it to refresh; otherwise a notification with sound and lights opens
 * that activity. Each notification is also logged as an analytics event with its count.
 */
package com.belvilor.android.headline.feedback;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.polling.IPolling;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.TopApplication;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.ui.FeedbackCenterActivity;

public class FeedbackPolling implements IPolling, FetchFeedbackInfoTask.OnFetchedFeedbackInfoListener{

	@Override
	public void onFetchedInfo(int infoCount) {
		Activity activity = TopApplication.getInstance().getTopActivity();
		// Class names are compared, so only an exact FeedbackCenterActivity on top counts; any
		// other activity, or none, leads to a notification.
		if(activity != null && activity.getClass().getName().equals(FeedbackCenterActivity.class.getName())) {
			Application.getInstance().sendBroadcast(new Intent(Constants.ACTION_FB_CENTER_POLLING).putExtra("package", Application.getInstance().getPackageName()));
		}else {
			showNotification(infoCount);
		}
	}

	@Override
	public void doPolling() {
		FetchFeedbackInfoTask task = new FetchFeedbackInfoTask();
		task.setFetchedListener(this);
		task.execute();
	}

	/**
	 * 显示通知
	 */
	private void showNotification(int infoCount) {
		String tickertext = Application.getInstance().getString(R.string.app_name) + "回复了" + infoCount + "条新消息";
		Notification mNotification = new Notification(R.drawable.app_icon, tickertext, System.currentTimeMillis());
		mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent();
		notificationIntent.putExtra(Constants.POLL_PUSH_MESSAGE, 1);
		notificationIntent.setClass(Application.getInstance(), FeedbackCenterActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras, so every notification opens the same target.
		PendingIntent contentIntent = PendingIntent.getActivity(Application.getInstance(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(Application.getInstance(), tickertext, "点击查看", contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) Application
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		String versionSuffix = String.valueOf(System.currentTimeMillis());
		// The id is the current millisecond time without its first five digits: 1234567890123
		// gives 67890123, which fits an int. Each notification therefore usually gets a new id and
		// does not replace an earlier one.
		mNotificationManager.notify(Integer.parseInt(versionSuffix.substring(5)), mNotification);
		Analytics.getInstance().event(AnalyticsInfo.EVNET_POLLING_MSG_ACCEPT, "count:" + infoCount);
	}
}
