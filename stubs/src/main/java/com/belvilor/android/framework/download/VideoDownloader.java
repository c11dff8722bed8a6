// Stand-in for the maker's library com.belvilor.android.framework (not available): downloads one video segment by segment.
package com.belvilor.android.framework.download;

import android.os.Handler;
import android.os.Message;

import com.belvilor.android.framework.net.NetworkService;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Writes a video into a folder in FileHelper's layout and tells the handler set here: what 0
 * start, 1 progress (obj the video, arg1 bytes done, arg2 total), 2 finished, 3 failed.
 */
public class VideoDownloader {

	/** Sent with extra "video": that video leaves the offline queue. */
	public static final String ACTION_LOCAL_TO_REDUCE = "com.belvilor.android.framework.download.LOCAL_TO_REDUCE";

	static final int DONE = 0, FAILED = 1, STOPPED = 2;

	private static VideoDownloader sInstance;

	private volatile Handler mHandler;

	public static synchronized VideoDownloader getInstance() {
		if (sInstance == null) {
			sInstance = new VideoDownloader();
		}
		return sInstance;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	void send(int what, Video video, long done, long total) {
		Handler handler = mHandler;
		if (handler != null) {
			Message.obtain(handler, what, (int) done, (int) total, video).sendToTarget();
		}
	}

	/**
	 * Blocking. Whole segments already in the folder are kept; each new one is written under its
	 * temporary name and renamed when whole, and the marker comes last. Returns STOPPED as soon
	 * as DownloadHelper no longer wants this download.
	 */
	int download(Video video, String dir, DownloadUrlParser.Resolu resolu) {
		if (FileHelper.getVideoSegments(video.wid, dir) != null) {
			return DONE;
		}
		VideoResolu link = new DownloadUrlParser().getVideoDownloadUrl(video, resolu, true);
		if (link == null) {
			return FAILED;
		}
		List<String> urls = link.urls;
		new File(dir).mkdirs();
		try {
			// progress[0] bytes done, [1] total, [2] last percent sent
			long[] progress = { 0, 0, -1 };
			for (int i = 0; i < urls.size(); i++) {
				File segment = FileHelper.getSegmentFile(dir, video.wid, i);
				long length = segment.isFile() ? segment.length() : length(urls.get(i));
				progress[0] += segment.isFile() ? length : 0;
				progress[1] += Math.max(0, length);
			}
			for (int i = 0; i < urls.size(); i++) {
				File segment = FileHelper.getSegmentFile(dir, video.wid, i);
				if (!segment.isFile()) {
					int result = fetch(video, urls.get(i), segment, progress);
					if (result != DONE) {
						return result;
					}
				}
			}
			FileHelper.getDoneFile(dir, video.wid).createNewFile();
			return DONE;
		} catch (IOException e) {
			LogUtil.e(e);
			return DownloadHelper.getInstance().wants(video) ? FAILED : STOPPED;
		}
	}

	/** One segment through its temporary name; a part never keeps the segment's own name. */
	private int fetch(Video video, String url, File segment, long[] progress) throws IOException {
		File tmp = new File(segment.getPath() + FileHelper.TMP_SUFFIX);
		HttpURLConnection conn = open(url, "GET");
		try {
			if (conn.getResponseCode() != 200) {
				return FAILED;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (!DownloadHelper.getInstance().wants(video)) {
						return STOPPED;
					}
					out.write(buffer, 0, n);
					progress[0] += n;
					progress[1] = Math.max(progress[1], progress[0]);
					if (progress[0] * 100 / progress[1] != progress[2]) {
						progress[2] = progress[0] * 100 / progress[1];
						send(1, video, progress[0], progress[1]);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(segment)) {
				throw new IOException("rename failed: " + tmp);
			}
			return DONE;
		} finally {
			conn.disconnect();
			tmp.delete();
		}
	}

	/** The segment's byte length as a HEAD request tells it, -1 when unknown. */
	private long length(String url) throws IOException {
		HttpURLConnection conn = open(url, "HEAD");
		try {
			return conn.getResponseCode() == 200 ? conn.getContentLength() : -1;
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(NetworkService.route(url)).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}
}
