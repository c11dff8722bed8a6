/*
 * Builds status-bar notifications that all open LaunchActivity, either for a video or for plain
 * text. getPendingIntent packs the wid, an action string and a refer tag into a PendingIntent with
 * a new request code. The two video builders fetch the big image on a worker thread and join it,
 * then fill a RemoteViews layout through generalContentView. The Jelly Bean builder also adds
 * big-picture style and play and save buttons. The text builder uses the legacy setLatestEventInfo
 * layout.
 */
package com.belvilor.android.headline.components;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.ui.LaunchActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NotificationHelp {

	/**
	 * Shared counter incremented for each PendingIntent. Intents that differ only in extras would
	 * otherwise match the same PendingIntent, and FLAG_UPDATE_CURRENT would overwrite the extras
	 * of an earlier notification.
	 */
	public static int REQUEST_CODE = 0;
	// 通知请求的key
	public static final String NOTIFICATION_EXTRA = "notification_extra";
	/**
	 * Extra keys written by getPendingIntent: the requested action (ACTION_PLAY or ACTION_SAVE)
	 * and the refer tag.
	 */
	public static final String NOTIFICATION_ACTION_KEY = "notification_action_key";
	public static final String NOTIFICATION_REFER = "notification_refer";
	// 通知请求的动作：播放,
	public static final String ACTION_PLAY = "ac_play";
	// 通知请求的动作：保存节目
	public static final String ACTION_SAVE = "ac_save";
	
	private static PendingIntent getPendingIntent(Video video, String action, String refer){
		Intent intent = new Intent();
		intent.setClass(Application.getInstance(), LaunchActivity.class);
		intent.putExtra(NOTIFICATION_REFER, refer);
		intent.putExtra(NOTIFICATION_EXTRA, video.wid);
		intent.putExtra(NOTIFICATION_ACTION_KEY, action);
		// The post-increment hands out 0, 1, 2 and so on, so notifications posted one after
		// another keep separate wid and action extras.
		PendingIntent pi = PendingIntent.getActivity(Application.getInstance(), REQUEST_CODE++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}
	
	// 4.1及以上
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static Notification getBigViewNotification(final Context context, final Video video){
		// The builder is filled from the worker thread below. join makes this thread wait until
		// the image fetch and all builder calls have finished before build() runs.
		final Notification.Builder builder = new Notification.Builder(context);
		
		try {
			final Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					builder.setSmallIcon(R.drawable.ic_notice_icon);
					builder.setTicker(context.getResources().getString(R.string.app_name));
					builder.setContentTitle(Html.fromHtml(video.title));
					builder.setAutoCancel(true);
					Bitmap videoBitmap = null;
					try {
						// If the fetch throws IOException the bitmap stays null, and
						// generalContentView shows the app icon instead.
						InputStream in = (InputStream) new URL(video.bigImgUrl).getContent();
						videoBitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					builder.setContent(generalContentView(context, video, videoBitmap));
					// decodeStream returns null for data it cannot decode, so the big-picture
					// style is only applied to a real image.
					if(videoBitmap != null){
						Notification.BigPictureStyle style = new Notification.BigPictureStyle();
						style.bigPicture(videoBitmap);
						builder.setStyle(style);
					}
					
					// 点击通知栏播放视频
					builder.addAction(R.drawable.ic_push_play, "立即观看", 
							getPendingIntent(video, ACTION_PLAY, AnalyticsInfo.PAGE_FLAG_NOTIFY_OFFLINE_VIDEO));
					// 点击按钮保存视频
					builder.addAction(R.drawable.ic_push_archive, "添加到保存", 
							getPendingIntent(video, ACTION_SAVE, AnalyticsInfo.PAGE_FLAG_NOTIFY_OFFLINE_VIDEO));
				}
			});
			t.start();
			t.join();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Notification notification = builder.build();
		// defaults and contentIntent are set on the built Notification, after the builder. Tapping
		// the body plays the video with the offline-video refer, like the play button.
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		// 点击通知后启动界面
		notification.contentIntent = getPendingIntent(video, ACTION_PLAY, AnalyticsInfo.PAGE_FLAG_NOTIFY_OFFLINE_VIDEO);
		return notification;
	}
	
	// 自定义设置通知栏
	public static Notification getCustomNotification(final Context context, final Video video){
		// Older style built with the legacy Notification constructor and fields, without buttons
		// or big-picture style. Its tap intent uses the latest-video refer, unlike the Jelly Bean
		// builder.
		final Notification notification = new Notification(R.drawable.app_icon, context.getResources().getString(R.string.app_name),
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 加入另一个线程通知栏主题名称和文件是否已缓存的状态
		try {
			final Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap videoBitmap = null;
					try {
						InputStream in = (InputStream) new URL(video.bigImgUrl).getContent();
						videoBitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Written from the worker thread; the join below makes the view visible to the
					// caller before contentIntent is set.
					notification.contentView = generalContentView(context, video, videoBitmap);
				}
			});
			t.start();
			t.join();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 点击通知后启动界面
		notification.contentIntent = getPendingIntent(video, ACTION_PLAY, AnalyticsInfo.PAGE_FLAG_NOTIFY_LATEST_VIDEO);
		
		return notification;
	}

	/**
	 * Plain-text notification with the given content. Its intent carries no wid or action extras
	 * and just launches LaunchActivity, still with a fresh request code.
	 */
	public static Notification getOriginalNotification(Context context, String content) {
		Notification notification = new Notification(R.drawable.app_icon, context.getResources().getString(R.string.app_name),
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_notice_icon;
		notification.tickerText = context.getResources().getString(R.string.app_name);
		PendingIntent pi = PendingIntent.getActivity(Application.getInstance(),
				NotificationHelp.REQUEST_CODE++,
				new Intent(context, LaunchActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(Application.getInstance(), context.getResources().getString(R.string.app_name),
				content, pi);
		return notification;
	}

	/**
	 * Fills the include_notification layout shared by both video builders: bitmap or app icon, app
	 * name as title, the video title rendered from HTML as subtitle.
	 */
	private static RemoteViews generalContentView(Context context, Video video, Bitmap bmp) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.include_notification);
		// 视频的大图
		if(bmp != null){
			contentView.setImageViewBitmap(R.id.notification_image, bmp);
		}else{
			contentView.setImageViewResource(R.id.notification_image, R.drawable.app_icon);
		}
		// 通知栏主标题
		contentView.setTextViewText(R.id.notification_title, context.getResources().getText(R.string.app_name));
		// 通知栏子标题
		contentView.setTextViewText(R.id.notification_text, Html.fromHtml(video.title));
		// 读取通知栏中存储节目是否已缓存好的状态
		if (FileHelper.downloadVideo(video.wid)) {
			// 文件已缓存，通知栏标记为已存
			contentView.setViewVisibility(R.id.notification_cached, View.VISIBLE);
		}
		return contentView;
	}
}
