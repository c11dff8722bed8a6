/*
 * Saves a video from a list into the kept-video store, either as its playback link only or as a
 * full file. keep drops duplicates by wid, then either asks the user (for predl videos) or starts
 * a full save at once. Each path writes a KeepVideo record and its topics, deletes matching
 * ZeromVideo and OfflineVideo rows, optionally broadcasts ACTION_LOCAL_TO_REDUCE with the video,
 * and refreshes the adapter. Full saves toast success when a FileHelper check passes, otherwise
 * they queue the record with DownloadHelper.
 */
package com.belvilor.android.headline.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.headline.AnalyticsInfo;

public class Keeper {

	public static void keep(Context context, BaseAdapter adapter, Video video, String refer, boolean isClean) {
		// A kept record with the same wid only shows the saved toast; no save runs and no
		// analytics event is logged.
		if (KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", video.wid) != null) {
			CommonUtil.showToast(context, "已保存", Toast.LENGTH_SHORT);
		}else{
			// The type 0 event below is logged in both branches: for predl videos it is logged
			// once the dialog is shown, and the chosen button logs type 1 or 2 on top of it.
			if(video.predl){
				tipKeep(context, adapter, video, refer, isClean);
			}else{
				doKeepVideo(context, adapter, video, refer, isClean);
			}
			Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_ITEM_KEEP_VIDEO, "wid:" + video.wid, "refer:" + refer, "ctag:"+video.ctag, "type:0");
		}
		
	}
	
	private static void tipKeep(final Context context, final BaseAdapter adapter, final Video video, final String refer, final boolean isClean){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Negative button keeps only the link (doKeepLinkVideo); positive button keeps the full
		// file (doKeepLongVideo). Dismissing the dialog saves nothing.
		builder.setMessage("此视频较长，您可以");
		builder.setNegativeButton("保存播放地址", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doKeepLinkVideo(context, adapter, video, refer, isClean);
				Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_ITEM_KEEP_VIDEO, "wid:" + video.wid, "refer:" + refer, "ctag:"+video.ctag, "type:1");
			}
		});
		builder.setPositiveButton("保存完整视频", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The flag is cleared on the caller's Video object before doKeepLongVideo builds
				// its KeepVideo from it, so anyone holding that object sees the change.
				video.predl = false;
				doKeepLongVideo(context, adapter, video, refer, isClean);
				Analytics.getInstance().event(AnalyticsInfo.EVENT_LIST_ITEM_KEEP_VIDEO, "wid:" + video.wid, "refer:" + refer, "ctag:"+video.ctag, "type:2");
			}
		});
		builder.show();
	}
	
	private static void doKeepLinkVideo(final Context context, final BaseAdapter adapter, final Video video, final String refer, boolean isClean){
		KeepVideo kv = new KeepVideo(video);
		// Link-only records get keepDownload 0; both full-file paths set 2.
		kv.keepDownload = 0;
		KeepVideoDao.getInstance().save(kv);
		
		TopicDao.getInstance().saveTopics(video.wid, video.getTopics());
		
		// After keeping, rows with the same wid are removed from the Zerom and offline tables;
		// each lookup may find nothing, hence the null checks.
		ZeromVideo zv = ZeromVideoDao.getInstance().getForEq(ZeromVideo.class, "wid", video.wid);
		OfflineVideo ov = OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", video.wid);
		if (zv != null) {
			ZeromVideoDao.getInstance().delete(zv);
		}
		if(ov != null){
			OfflineVideoDao.getInstance().delete(ov);
		}
		
		// isClean only controls this app-wide broadcast, which carries the Video as the "video"
		// extra.
		if(isClean){
			Intent intent = new Intent(VideoDownloader.ACTION_LOCAL_TO_REDUCE);
			intent.putExtra("video", video);
			Application.getInstance().sendBroadcast(intent);
		}
		
		CommonUtil.showToast(context, "已保存", Toast.LENGTH_SHORT);
		
		// adapter may be null when the caller has no list to refresh.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	private static void doKeepLongVideo(final Context context, final BaseAdapter adapter, final Video video, final String refer, boolean isClean){
		KeepVideo kv = new KeepVideo(video);
		kv.keepDownload = 2;
		KeepVideoDao.getInstance().save(kv);
		TopicDao.getInstance().saveTopics(video.wid, video.getTopics());
		
		ZeromVideo zv = ZeromVideoDao.getInstance().getForEq(ZeromVideo.class, "wid", video.wid);
		OfflineVideo ov = OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", video.wid);
		if (zv != null) {
			ZeromVideoDao.getInstance().delete(zv);
		}
		if(ov != null){
			OfflineVideoDao.getInstance().delete(ov);
		}
		
		if(isClean){
			Intent intent = new Intent(VideoDownloader.ACTION_LOCAL_TO_REDUCE);
			intent.putExtra("video", video);
			Application.getInstance().sendBroadcast(intent);
		}
		
		// If FileHelper reports the file for this wid, only the saved toast is shown. Otherwise kv
		// is queued for download, and the toast depends on NetworkUtil.isStabled.
		if (FileHelper.downloadRealDownVideo(video.wid)) {
			CommonUtil.showToast(context, "已保存", Toast.LENGTH_SHORT);
		} else {
			// 插入下载表并提示
			DownloadHelper.getInstance().download(kv);
			CommonUtil.showToast(context, NetworkUtil.isStabled(context) ? "立即下载" : "现在网络不畅,稍后下载",
					Toast.LENGTH_SHORT);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * @描述：下载节目到保存目录
	 */
	private static void doKeepVideo(final Context context, final BaseAdapter adapter, final Video video, final String refer, boolean isClean) {
		// Writes the same record and topics as the other full-file path, but leaves table cleanup,
		// the broadcast and the file step to KeepTask.
		final KeepVideo kv = new KeepVideo(video);
		kv.keepDownload = 2;
		KeepVideoDao.getInstance().save(kv);
		TopicDao.getInstance().saveTopics(video.wid, video.getTopics());
		
		// execute runs onPreExecute on this thread before returning, so the cleanup and toast
		// happen before the adapter refresh below.
		KeepTask task = new KeepTask(context, kv, isClean);
		task.execute();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Does the cleanup and file handling for doKeepVideo. onPreExecute deletes the Zerom and
	 * offline rows, broadcasts when isClean, then shows the saved toast if the FileHelper offline
	 * check passes, or queues a download and calls cancel. doInBackground copies the file.
	 */
	private static class KeepTask extends AsyncTask<Void, Void, Boolean> {
		
		private KeepVideo video;
		private Context context;
		private boolean isClean;
		
		public KeepTask(Context context, KeepVideo video, boolean isClean){
			this.video = video;
			this.context = context;
			this.isClean = isClean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			ZeromVideo zv = ZeromVideoDao.getInstance().getForEq(ZeromVideo.class, "wid", video.wid);
			OfflineVideo ov = OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", video.wid);
			if (zv != null) {
				ZeromVideoDao.getInstance().delete(zv);
			}
			if(ov != null){
				OfflineVideoDao.getInstance().delete(ov);
			}
			
			if(isClean){
				Intent intent = new Intent(VideoDownloader.ACTION_LOCAL_TO_REDUCE);
				intent.putExtra("video", video);
				Application.getInstance().sendBroadcast(intent);
			}
			
			// 拷贝已缓存的文件
			if (FileHelper.downloadOfflineVideo(video.wid)) {
				CommonUtil.showToast(context, "已保存", Toast.LENGTH_SHORT);
			} else {
				// 插入下载表并提示
				DownloadHelper.getInstance().download(video);
				CommonUtil.showToast(context, NetworkUtil.isStabled(context) ? "立即下载" : "现在网络不畅,稍后下载",
						Toast.LENGTH_SHORT);
				this.cancel(true);
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Copies the file for this wid from the offline directory to the real-downloads
			// directory, passing true as the last argument.
			FileHelper.copyVideoFile(FileHelper.getOfflineDir(), FileHelper.getRealDownloadsDir(), video.wid, true);
			return null;
		}
		
	}
	
}
