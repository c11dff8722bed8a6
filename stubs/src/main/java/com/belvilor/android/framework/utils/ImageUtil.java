// Stand-in for the maker's library com.belvilor.android.framework (not available): image loading with a disk cache.
package com.belvilor.android.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.belvilor.android.framework.image.ImageCache;
import com.belvilor.android.framework.net.NetworkService;
import com.belvilor.android.framework.store.model.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image off the main thread into a view. The file stays in FileHelper.getImagesDir()
 * as ImageCache.hashKeyForDisk(url) + ".0", where the share code reads a video's cover.
 */
public class ImageUtil {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageUtil");
			t.setDaemon(true);
			return t;
		}
	});
	/** The URL each view waits for (main thread only), so a recycled row shows its latest image. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	/** The URL of a video's cover, the one the lists load. */
	public static String getImgUrl(Video video) {
		return video.bigImgUrl;
	}

	public static void loadImage(final String url, final ImageView imageView) {
		WANTED.put(imageView, url);
		if (StringUtil.isNull(url)) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = getCacheFile(url);
				final Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
				if (bitmap == null) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(WANTED.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The cached file of the URL, fetched first when missing; null when it can't be had. */
	private static File getCacheFile(String url) {
		File file = new File(FileHelper.getImagesDir(), ImageCache.hashKeyForDisk(url) + ".0");
		if (file.isFile()) {
			return file;
		}
		File tmp = new File(file.getPath() + FileHelper.TMP_SUFFIX + Thread.currentThread().getId());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(NetworkService.route(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			try {
				if (conn.getResponseCode() != 200) {
					return null;
				}
				FileHelper.copy(conn.getInputStream(), new FileOutputStream(tmp));
			} finally {
				conn.disconnect();
			}
			return tmp.renameTo(file) || file.isFile() ? file : null;
		} catch (IOException e) {
			LogUtil.e(e);
			return null;
		} finally {
			tmp.delete();
		}
	}
}
