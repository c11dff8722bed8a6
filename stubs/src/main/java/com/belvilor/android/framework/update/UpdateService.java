// Stand-in for the maker's library com.belvilor.android.framework (not available): the update check and the APK download.
package com.belvilor.android.framework.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.net.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService {

	/** The release that the last check offered; preDownload fetches it. */
	private static volatile PartnerVertion sOffered;

	/**
	 * The release in the update endpoint's JSON, when its versionCode is above the installed
	 * one; else (or for unreadable JSON) null.
	 */
	public PartnerVertion checkVersionSync(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			PartnerVertion v = new PartnerVertion();
			v.versionCode = jo.getInt("versionCode");
			v.versionName = jo.optString("versionName");
			v.description = jo.optString("description");
			v.url = jo.optString("url");
			v.mustUpdate = jo.optBoolean("mustUpdate");
			if (v.versionCode <= Application.getInstance().getVersionCode()) {
				return null;
			}
			sOffered = v;
			return v;
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Downloads the offered APK on a background thread. A notification on the given layout shows
	 * the progress, then the success text (a tap installs) or the failure text.
	 */
	public void preDownload(Activity activity, final int layout, final int progressBarId, final int textId, final int imageId, final int iconId,
			final String failureText, final String successText, final String downloadingText, final int smallIcon, final Class<?> activityClass) {
		final PartnerVertion version = sOffered;
		final Context context = activity.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final PendingIntent back = PendingIntent.getActivity(context, 0, new Intent(context, activityClass), 0);
		new Thread(new Runnable() {
			private int shown = -1;

			private void show(final int percent, final String text, final PendingIntent intent, final boolean done) {
				main.post(new Runnable() {
					@Override
					public void run() {
						RemoteViews views = new RemoteViews(context.getPackageName(), layout);
						views.setProgressBar(progressBarId, 100, percent, false);
						views.setTextViewText(textId, text);
						views.setImageViewResource(imageId, iconId);
						Notification n = new Notification.Builder(context).setSmallIcon(smallIcon).setTicker(text).setContent(views)
								.setContentIntent(intent).setOngoing(!done).setAutoCancel(done).build();
						nm.notify(layout, n);
					}
				});
			}

			private void progress(long done, long total) {
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != shown) {
					shown = percent;
					show(percent, downloadingText + " " + percent + "%", back, false);
				}
			}

			@Override
			public void run() {
				progress(0, 0);
				File apk = version == null ? null : download(context, version);
				if (apk == null) {
					show(shown, failureText, back, true);
				} else {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					show(100, successText, PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT), true);
				}
			}

			/** The APK file, written whole under a temporary name and then renamed; null on failure. */
			private File download(Context context, PartnerVertion version) {
				File dir = context.getExternalFilesDir("update");
				if (dir == null) {
					dir = new File(context.getFilesDir(), "update");
				}
				dir.mkdirs();
				File apk = new File(dir, context.getPackageName() + "-" + version.versionCode + ".apk");
				File tmp = new File(dir, apk.getName() + ".tmp");
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(NetworkService.route(version.url)).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() != 200) {
						return null;
					}
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					try {
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							done += n;
							progress(done, total);
						}
					} finally {
						out.close();
						in.close();
					}
					if (total >= 0 && done != total) {
						return null;
					}
					apk.delete();
					return tmp.renameTo(apk) ? apk : null;
				} catch (IOException e) {
					return null;
				} finally {
					tmp.delete();
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "update-download").start();
	}
}
