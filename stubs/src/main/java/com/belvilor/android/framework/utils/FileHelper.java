// Stand-in for the maker's library com.belvilor.android.framework (not available): the app's folders and video files.
package com.belvilor.android.framework.utils;

import android.content.Context;

import com.belvilor.android.framework.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Folders under the app's storage root: images, offline, kuaichuan, downloads. A video in a folder
 * is its segments "<wid>_<index>" (written as "<wid>_<index>.tmp", renamed when whole) and the
 * marker "<wid>.done", written after the last segment; only a video with its marker is complete.
 */
public class FileHelper {

	public static final String DONE_SUFFIX = ".done";
	public static final String TMP_SUFFIX = ".tmp";

	public static String getRootDirectory(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		root.mkdirs();
		return root.getAbsolutePath();
	}

	private static String getDir(String name) {
		File dir = new File(getRootDirectory(Application.getInstance()), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getImagesDir() {
		return getDir("images");
	}

	public static String getOfflineDir() {
		return getDir("offline");
	}

	public static String getKuaiChuanDir() {
		return getDir("kuaichuan");
	}

	public static String getRealDownloadsDir() {
		return getDir("downloads");
	}

	/** The file of segment index of a video in a folder. */
	public static File getSegmentFile(String dir, String wid, int index) {
		return new File(dir, wid + "_" + index);
	}

	/** The marker that says the video is complete in that folder. */
	public static File getDoneFile(String dir, String wid) {
		return new File(dir, wid + DONE_SUFFIX);
	}

	public static boolean downloadVideo(String wid) {
		return getVideoExistsDir(wid) != null;
	}

	public static boolean downloadOfflineVideo(String wid) {
		return getVideoSegments(wid, getOfflineDir()) != null;
	}

	public static boolean downloadRealDownVideo(String wid) {
		return getVideoSegments(wid, getRealDownloadsDir()) != null;
	}

	public static boolean downloadKuaichuanVideo(String wid) {
		return getVideoSegments(wid, getKuaiChuanDir()) != null;
	}

	/** The first video folder (kept, offline, kuaichuan) that holds the whole video, else null. */
	public static String getVideoExistsDir(String wid) {
		String[] dirs = { getRealDownloadsDir(), getOfflineDir(), getKuaiChuanDir() };
		for (String dir : dirs) {
			if (getVideoSegments(wid, dir) != null) {
				return dir;
			}
		}
		return null;
	}

	/** The whole segments of a complete video in play order, null when it is not complete there. */
	public static List<File> getVideoSegments(String wid, String dir) {
		if (wid == null || dir == null || !getDoneFile(dir, wid).isFile()) {
			return null;
		}
		List<File> segments = new ArrayList<File>();
		File segment;
		while ((segment = getSegmentFile(dir, wid, segments.size())).isFile()) {
			segments.add(segment);
		}
		return segments.isEmpty() ? null : segments;
	}

	/**
	 * Copies a complete video from one folder into another (each segment through its temporary
	 * name, the marker last); with deleteSource the copy in fromDir is removed afterwards.
	 */
	public static boolean copyVideoFile(String fromDir, String toDir, String wid, boolean deleteSource) {
		List<File> segments = getVideoSegments(wid, fromDir);
		if (segments == null) {
			return false;
		}
		new File(toDir).mkdirs();
		try {
			for (int i = 0; i < segments.size(); i++) {
				File target = getSegmentFile(toDir, wid, i);
				File tmp = new File(target.getPath() + TMP_SUFFIX);
				copy(new FileInputStream(segments.get(i)), new FileOutputStream(tmp));
				if (!tmp.renameTo(target)) {
					throw new IOException("rename failed: " + tmp);
				}
			}
			getDoneFile(toDir, wid).createNewFile();
		} catch (IOException e) {
			LogUtil.e(e);
			deleteVideoForDir(wid, toDir);
			return false;
		}
		if (deleteSource) {
			deleteVideoForDir(wid, fromDir);
		}
		return true;
	}

	/** Streams in to out and closes both. */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		long total = 0;
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				total += n;
			}
		} finally {
			in.close();
			out.close();
		}
		return total;
	}

	/** Removes a video's marker first, then its segments, whole or partial. */
	public static void deleteVideoForDir(String wid, String dir) {
		getDoneFile(dir, wid).delete();
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		String prefix = wid + "_";
		for (File f : files) {
			String name = f.getName();
			if (name.startsWith(prefix)) {
				String index = name.substring(prefix.length());
				if (index.endsWith(TMP_SUFFIX)) {
					index = index.substring(0, index.length() - TMP_SUFFIX.length());
				}
				if (index.matches("\\d+")) {
					f.delete();
				}
			}
		}
	}

	public static void deleteDir(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static long getDirSize(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return dir.isFile() ? dir.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getDirSize(child);
		}
		return size;
	}
}
