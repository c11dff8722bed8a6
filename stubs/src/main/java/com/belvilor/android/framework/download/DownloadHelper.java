// Stand-in for the maker's library com.belvilor.android.framework (not available): the download queue.
package com.belvilor.android.framework.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * One queue, one video at a time on a background thread, at the resolution the settings stored
 * ("flag_download_resolu"). A KeepVideo goes to the kept folder, any other row to the offline
 * folder. Each row's downloadStatus (0 waiting, 1 downloading, 2 paused, 3 done, 4 failed) is
 * saved through its dao. stop() pauses the running download, start() resumes the queue.
 */
public class DownloadHelper {

	private static DownloadHelper sInstance;

	private final LinkedList<Video> mQueue = new LinkedList<Video>();
	private boolean mStarted;
	private Context mRegisteredOn;

	private final BroadcastReceiver mReduceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Video video = (Video) intent.getSerializableExtra("video");
			if (video != null) {
				removeOffline(video.wid);
			}
		}
	};

	private DownloadHelper() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				work();
			}
		}, "DownloadHelper");
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized DownloadHelper getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadHelper();
		}
		sInstance.register();
		return sInstance;
	}

	/**
	 * Listens for ACTION_LOCAL_TO_REDUCE on the running application. The queue belongs to the
	 * application it was filled in: under another one it starts empty and stopped.
	 */
	private void register() {
		Application app = Application.getInstance();
		if (app != null && app != mRegisteredOn) {
			if (mRegisteredOn != null) {
				synchronized (mQueue) {
					mQueue.clear();
					mStarted = false;
				}
			}
			mRegisteredOn = app;
			app.registerReceiver(mReduceReceiver, new IntentFilter(VideoDownloader.ACTION_LOCAL_TO_REDUCE));
		}
	}

	public void start() {
		synchronized (mQueue) {
			mStarted = true;
			mQueue.notifyAll();
		}
	}

	public void stop() {
		synchronized (mQueue) {
			mStarted = false;
		}
	}

	/** Queues the row (waiting) unless the same video for the same folder is queued already. */
	public void download(Video video) {
		synchronized (mQueue) {
			for (Video queued : mQueue) {
				if (queued.wid.equals(video.wid) && isKept(queued) == isKept(video)) {
					return;
				}
			}
			saveStatus(video, 0);
			mQueue.add(video);
			mQueue.notifyAll();
		}
	}

	public void download(List<? extends Video> videos) {
		for (Video video : videos) {
			download(video);
		}
	}

	/** Whether the download of this row should go on: started and still queued. */
	boolean wants(Video video) {
		synchronized (mQueue) {
			return mStarted && mQueue.contains(video);
		}
	}

	private void removeOffline(String wid) {
		synchronized (mQueue) {
			for (Video queued : new LinkedList<Video>(mQueue)) {
				if (!isKept(queued) && queued.wid.equals(wid)) {
					mQueue.remove(queued);
				}
			}
		}
	}

	private void work() {
		while (true) {
			Video video;
			synchronized (mQueue) {
				while (!mStarted || mQueue.isEmpty()) {
					try {
						mQueue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				video = mQueue.getFirst();
			}
			try {
				run(video);
			} catch (RuntimeException e) {
				LogUtil.e(e);
				finish(video, 4);
			}
		}
	}

	private void run(Video video) {
		String dir = isKept(video) ? FileHelper.getRealDownloadsDir() : FileHelper.getOfflineDir();
		saveStatus(video, 1);
		VideoDownloader downloader = VideoDownloader.getInstance();
		downloader.send(0, video, 0, 0);
		int result = downloader.download(video, dir, getResolu());
		if (result == VideoDownloader.DONE) {
			finish(video, 3);
			downloader.send(2, video, 0, 0);
		} else if (result == VideoDownloader.FAILED) {
			finish(video, 4);
			downloader.send(3, video, 0, 0);
		} else {
			boolean queued;
			synchronized (mQueue) {
				queued = mQueue.contains(video);
			}
			if (queued) {
				saveStatus(video, 2);
			} else {
				// taken out of the queue while running: its part goes
				FileHelper.deleteVideoForDir(video.wid, dir);
			}
		}
	}

	private void finish(Video video, int status) {
		synchronized (mQueue) {
			mQueue.remove(video);
		}
		saveStatus(video, status);
	}

	private static DownloadUrlParser.Resolu getResolu() {
		try {
			return DownloadUrlParser.Resolu.valueOf(PrefsUtil.getStringPrefs("flag_download_resolu", "NORMAL"));
		} catch (IllegalArgumentException e) {
			return DownloadUrlParser.Resolu.NORMAL;
		}
	}

	private static boolean isKept(Video video) {
		return video instanceof KeepVideo;
	}

	private static void saveStatus(Video video, int status) {
		if (video instanceof KeepVideo) {
			((KeepVideo) video).downloadStatus = status;
			KeepVideoDao.getInstance().update((KeepVideo) video);
		} else if (video instanceof OfflineVideo) {
			((OfflineVideo) video).downloadStatus = status;
			OfflineVideoDao.getInstance().update((OfflineVideo) video);
		} else if (video instanceof ZeromVideo) {
			((ZeromVideo) video).downloadStatus = status;
			ZeromVideoDao.getInstance().update((ZeromVideo) video);
		}
	}
}
