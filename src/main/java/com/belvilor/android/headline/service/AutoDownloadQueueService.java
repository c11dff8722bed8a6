/*
 * On each start, and only on Wi-Fi, posts a request for up to 10 headline videos. If the server's
 * nextUpdate differs from the stored one, it copies the current zero-hour list into the last-time
 * store in the background, then on the main thread replaces the zero-hour list, saves topics,
 * queues the downloadable videos in DownloadHelper and records the update fields. Every branch
 * ends in stopSelf, so the service lives only for one fetch.
 */
package com.belvilor.android.headline.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.components.VideosHelp;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.content.VideosContent;
import com.belvilor.android.headline.model.HeadlineVideo;
import com.belvilor.android.headline.model.LastTimeZeromVideo;
import com.belvilor.android.headline.model.dao.LastTimeZeromVideoDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动下载
 */
public class AutoDownloadQueueService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (NetworkUtil.getNetType() == ConnectivityManager.TYPE_WIFI) {
			startDownloadQueue();
		} else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 从服务器获取相关数据并下载
	 */
	private void startDownloadQueue() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", DeviceUtil.getMacAddress());
		params.put("size", "10");
		// The scanned parameter is sent only when a non-empty value has been stored.
		if (!TextUtils.isEmpty(PrefsUtil.getStringPrefs(Constants.FLAG_SCANNED_VIDEOS, ""))) {
			params.put("scanned", PrefsUtil.getStringPrefs(Constants.FLAG_SCANNED_VIDEOS, ""));
		}
		// The same ts is both sent and fed into the hash input, which ties the hash to this
		// request's time.
		String ts = String.valueOf(System.currentTimeMillis());
		params.put("ts", ts);
		params.put("hash", Config.generalPbKey(Application.getInstance().getPackageName() + PrefsUtil.getProfile() + ts));
		HttpRequester requester = new HttpRequester();
		requester.setParams(params);
		ServiceManager.getNetworkService().post(String.format("http://headline.example/v2.1/m/and/v/%s/headline.json", PrefsUtil.getProfile()), new RequestListener() {
					@Override
					public void onComplete(int resultCode, final String result) {
						if (resultCode == 200 && !StringUtil.isNull(result)) {
							final VideosContent content = JsonUtil.fromJson(result, VideosContent.class);
							if (content != null && !CommonUtil.isEmpty(content.datas)) {
								LogUtil.d("new nextUpdate = " + content.nextUpdate + ",old nextUpdate = " + PrefsUtil.getLongPrefs(Constants.FLAG_NEXT_UPDATE_TIME, 0));
								// An unchanged nextUpdate means there is nothing new, so the
								// service stops without touching the stored data.
								if (content.nextUpdate == PrefsUtil.getLongPrefs(Constants.FLAG_NEXT_UPDATE_TIME, 0)) {
									AutoDownloadQueueService.this.stopSelf();
								} else {
									// The database and file work runs off the main thread.
									// onPostExecute starts only after that, so the old zero-hour
									// list is read and copied before it is deleted.
									new AsyncTask<Void, Void, Void>() {
										@Override
										protected Void doInBackground(Void... params) {
											// 读取上次零点推荐的视频保存在上次零点视频里面 
											List<ZeromVideo> zeromVideos = ZeromVideoDao.getInstance().getAll(ZeromVideo.class);
											// 保存上次零点推荐
											saveLastTimeZeromVideos(zeromVideos);
											return null;
										}

										@Override
										protected void onPostExecute(Void result) {
											// 更新零点推荐
											ZeromVideoDao.getInstance().deleteAll(ZeromVideo.class);
											// The stored list is cleared first and then refilled
											// from the response, and topics are saved per video
											// id.
											ZeromVideoDao.getInstance().save(VideosHelp.headlineList2ZeromList(content.datas));
											for (HeadlineVideo video : content.datas) {
												TopicDao.getInstance().saveTopics(video.wid,video.getTopics());
											}
											// Downloads are queued from what the DAO reports as
											// downloadable after the save, not from the raw
											// response.
											DownloadHelper.getInstance().download(ZeromVideoDao.getInstance().getDownloadableList());
											LogUtil.d("save download queue...");
											// 保存下一次更新时间,一些服务端字段
											PrefsUtil.saveLongPrefs(Constants.FLAG_UPDATE_TIME, VideosContent.getUpdate(content.update));
											PrefsUtil.saveLongPrefs(Constants.FLAG_NEXT_UPDATE_TIME, content.nextUpdate);
											PrefsUtil.saveStringPrefs(Constants.FLAG_NEXT_UPDATE_TIP, content.text);
											// This fetch time is what HeadlineNoticeReceiver reads
											// to decide between a video notice and a text tip.
											PrefsUtil.saveLongPrefs(Constants.FLAG_FETCH_DATA_TIME, System.currentTimeMillis());
											AutoDownloadQueueService.this.stopSelf();
										}
									}.execute();
								}
							} else {
								AutoDownloadQueueService.this.stopSelf();
							}

						} else {
							AutoDownloadQueueService.this.stopSelf();
						}
					}
				}, requester);
	}

	/**
	 * 保存上次零点推荐
	 */
	private void saveLastTimeZeromVideos(List<ZeromVideo> zeromVideos) {
		// 如果上次零点意激活数据存在，删除数据及视频
		List<LastTimeZeromVideo> lastTimeVideos = LastTimeZeromVideoDao.getInstance().getAll(LastTimeZeromVideo.class);
		// Each earlier last-time video has its file removed from the offline directory before its
		// records are deleted.
		if (lastTimeVideos != null) {
			// 清除文件
			for (int i = 0; i < lastTimeVideos.size(); i++) {
				FileHelper.deleteVideoForDir(lastTimeVideos.get(i).wid, FileHelper.getOfflineDir());
			}
		}
		// Records are removed only when the list is non-empty. Afterwards FLAG_LAST_UPDATE_TIME
		// takes the current FLAG_UPDATE_TIME, which still holds the previous fetch's value because
		// onPostExecute overwrites it only after this background work finishes.
		if (!CommonUtil.isEmpty(lastTimeVideos)) {
			// 删除数据
			LastTimeZeromVideoDao.getInstance().deleteAll(LastTimeZeromVideo.class);
		}

		// 更新最后更新时间
		PrefsUtil.saveLongPrefs(Constants.FLAG_LAST_UPDATE_TIME, PrefsUtil.getLongPrefs(Constants.FLAG_UPDATE_TIME, 0));

		// 保存新的上次零点推荐
		if (zeromVideos != null) {
			for (int i = 0; i < zeromVideos.size(); i++) {
				// Each current zero-hour video is copied into a new LastTimeZeromVideo record, one
				// save per item.
				LastTimeZeromVideoDao.getInstance().save(new LastTimeZeromVideo(zeromVideos.get(i)));
			}
		}
	}

}
