/*
 * Posts at most one headline reminder per hour of a day, and only at 8 and at 17 o'clock, while
 * none of this app's activities is on top. The last notice time and the last data fetch time are
 * read from PrefsUtil; the fetch time is written by AutoDownloadQueueService. When today's fetch
 * falls in the window for that hour and zero-hour videos are stored, the notice shows the first
 * video; otherwise it shows a plain text tip.
 */
package com.belvilor.android.headline.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.components.NotificationHelp;
import com.belvilor.android.headline.config.Constants;

import java.util.Calendar;
import java.util.List;

/**
 * 头条提醒通知
 *
 */
public class HeadlineNoticeReceiver extends BroadcastReceiver {

	/**
	 * When a broadcast carries this action, its "package" extra must equal this app's package
	 * name. Broadcasts with other actions skip that check.
	 */
	public static final String HEADLINE_NOTICE_RECEIVER_ACTION = "headline_notice_receiver_action";

	// Intent extras常数
	private static final String INTENT_EXTRA_PACKAGE = "package";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(HEADLINE_NOTICE_RECEIVER_ACTION.equals(intent.getAction())){
			String packageName = intent.getStringExtra(INTENT_EXTRA_PACKAGE);
			if(!context.getPackageName().equals(packageName)) {
				return;
			}
		}
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // The first running task is taken as the foreground one. If its top activity belongs
            // to this app, no reminder is posted.
            List<ActivityManager.RunningTaskInfo> result = activityManager.getRunningTasks(10);
            ActivityManager.RunningTaskInfo info = result.isEmpty() ? null : result.get(0);
           if(info != null && info.topActivity.getPackageName().equals(context.getPackageName())){
        	   return ;
           }
        }
        
		Calendar calLastTime = Calendar.getInstance();
		calLastTime.setTimeInMillis(PrefsUtil.getLongPrefs(Constants.FLAG_NOTICE_TIME, 0));
		
		int lastTimehour = calLastTime.get(Calendar.HOUR_OF_DAY);
		
		Calendar calCurret = Calendar.getInstance();
		int curretHour = calCurret.get(Calendar.HOUR_OF_DAY);
		int curretDay = calCurret.get(Calendar.DAY_OF_YEAR);
		
		//当前时间和最近一次提醒时间在同一天同一小时则不再提醒
		if(calLastTime.get(Calendar.DAY_OF_YEAR) == calCurret.get(Calendar.DAY_OF_YEAR) && lastTimehour == curretHour){
			return ;
		}
		
		Calendar calFetchDataTime = Calendar.getInstance();
		calFetchDataTime.setTimeInMillis(PrefsUtil.getLongPrefs(Constants.FLAG_FETCH_DATA_TIME, 0));
		
		int fetchHour = calFetchDataTime.get(Calendar.HOUR_OF_DAY);
		int fetchDay = calFetchDataTime.get(Calendar.DAY_OF_YEAR);
		List<ZeromVideo> zeromVideos = ZeromVideoDao.getInstance().getAll(ZeromVideo.class);
		
		// Example: at 8 o'clock, a fetch today at 7:30 with videos stored gives a video notice,
		// while a fetch at 6:00 gives the morning tip. At 17 o'clock, the fetch must be today at
		// 16:00 or later.
		if (curretHour == 8) {
			if(fetchDay == curretDay && fetchHour >= 7 && fetchHour < 16 && !CommonUtil.isEmpty(zeromVideos)){
				showNotification(context, zeromVideos.get(0), null);
			}else{
				showNotification(context, null, context.getString(R.string.morning_tip));
			}
			// Saving the notice time uses up this hour, which the same-hour check above then
			// enforces.
			PrefsUtil.saveLongPrefs(Constants.FLAG_NOTICE_TIME, System.currentTimeMillis());
		} else if (curretHour == 17) {
			if(fetchDay == curretDay && fetchHour >= 16  && !CommonUtil.isEmpty(zeromVideos)){
				showNotification(context, zeromVideos.get(0), null);
			}else{
				showNotification(context, null, context.getString(R.string.light_tip));
			}
			PrefsUtil.saveLongPrefs(Constants.FLAG_NOTICE_TIME, System.currentTimeMillis());
		}
			
	}
	

	/**
	 * 发送提醒
	 * @param context
	 * @param video
	 * @param noticeContent
	 */
	private void showNotification(Context context, Video video, String noticeContent) {
		Notification notification = null;
		// A text-only notice is posted when there is no video. With a video, the big-view form is
		// used on API 16 and up, and the custom form below that.
		if (video == null) {
			notification = NotificationHelp.getOriginalNotification(context, noticeContent);
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = NotificationHelp.getBigViewNotification(context, video);
			} else {
				notification = NotificationHelp.getCustomNotification(context, video);
			}
		}
		NotificationManager notificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is fixed, so each new reminder replaces one that is still shown.
		notificationManager.notify(R.drawable.app_icon, notification);
	}

}
