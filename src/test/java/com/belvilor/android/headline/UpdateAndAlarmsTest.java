package com.belvilor.android.headline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.headline.components.EventFlushService;
import com.belvilor.android.headline.config.Settings;
import com.belvilor.android.headline.receiver.HeadlineNoticeReceiver;
import com.belvilor.android.headline.service.AutoDownloadQueueService;
import com.belvilor.android.headline.ui.MainActivity;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The update check and APK download, the analytics flush, and the alarms Settings schedules. */
public class UpdateAndAlarmsTest extends BackendTestCase {
	private final android.app.Application app = RuntimeEnvironment.getApplication();

	private static AlertDialog updateDialog() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return d != null && "升级提示".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	private MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> server.requests("/m/and").size() == 1);
		assertEquals("10", server.requests("/m/and").get(0).get("versionCode"));
		return activity;
	}

	private Notification downloadNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(R.layout.download_notification);
	}

	@Test
	public void newerReleaseOnStartOffersUpdateAndConfirmDownloadsApkWithNotification() throws Exception {
		server.setRelease(11, "1.1", "Fix A\\nFix B", false);
		MainActivity activity = startMain();
		waitFor(() -> updateDialog() != null);
		AlertDialog dialog = updateDialog();
		TextView desc = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getChildAt(0);
		assertEquals("Fix A\nFix B", desc.getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String success = app.getString(R.string.update_success);
		waitFor(() -> downloadNotification() != null && success.contentEquals(downloadNotification().tickerText));
		Notification n = downloadNotification();
		FrameLayout parent = new FrameLayout(app);
		android.view.View view = n.contentView.apply(app, parent);
		assertEquals(success, ((TextView) view.findViewById(R.id.down_tv)).getText().toString());
		assertEquals(100, ((ProgressBar) view.findViewById(R.id.down_pb)).getProgress());
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(BackendServer.apkBytes(11), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void sameReleaseOffersNothingAndTellsSoOnlyWhenAskedFromSettings() throws Exception {
		MainActivity activity = startMain();
		UpdateUtil.checkBackgroundDate(activity, true);
		waitFor(() -> server.requests("/m/and").size() == 2 && ShadowToast.showedToast("当前已经是最新版本"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(updateDialog());
	}

	@Test
	public void mustUpdateFinishesTheActivityEvenWhenDeclined() throws Exception {
		server.setRelease(12, "2.0", "Required", true);
		MainActivity activity = startMain();
		waitFor(() -> updateDialog() != null);
		assertFalse(shadowOf(updateDialog()).isCancelable());
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertNull(downloadNotification());
	}

	private static void joinFlushes() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("analytics-flush".equals(t.getName())) {
				t.join(10000);
			}
		}
	}

	@Test
	public void eventFlushServiceSendsRecordedEventsAndKeepsThemUntilTaken() throws Exception {
		Analytics.getInstance().event("uat", "k:1");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildService(EventFlushService.class).create().startCommand(0, 1);
		joinFlushes();
		shadowOf(cm).setActiveNetworkInfo(online);
		System.setProperty("headline.server", deadServer());
		Robolectric.buildService(EventFlushService.class).create().startCommand(0, 1);
		joinFlushes();
		assertEquals(0, server.requests("/analytics.json").size());

		System.setProperty("headline.server", server.baseUrl());
		Robolectric.buildService(EventFlushService.class).create().startCommand(0, 1);
		waitFor(() -> server.requests("/analytics.json").size() == 1);
		Map<String, String> sent = server.requests("/analytics.json").get(0);
		assertTrue(sent.get("events").contains("\"uat\""));
		assertEquals("1.0", sent.get("version"));
		assertEquals(com.belvilor.android.framework.Config.CLIENT_TAG, sent.get("app"));
		joinFlushes();
		Robolectric.buildService(EventFlushService.class).create().startCommand(0, 1);
		joinFlushes();
		assertEquals(1, server.requests("/analytics.json").size());
	}

	@Test
	public void sysInitSchedulesFourAlarmsThatStartTheServicesAndReachTheReceivers() throws Exception {
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
		Settings.sysInit(app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(4, scheduled.size());
		Map<String, Long> intervals = new HashMap<String, Long>();
		List<Intent> broadcasts = new ArrayList<Intent>();
		for (ShadowAlarmManager.ScheduledAlarm a : scheduled) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			intervals.put(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction(), a.interval);
			if (i.getComponent() == null) {
				assertEquals(app.getPackageName(), i.getStringExtra("package"));
				broadcasts.add(i);
			}
			alarms.fireAlarm(a);
		}
		assertEquals(Long.valueOf(3 * 60 * 1000), intervals.get(EventFlushService.class.getName()));
		assertEquals(Long.valueOf(5 * 60 * 1000), intervals.get(AutoDownloadQueueService.class.getName()));
		assertEquals(Long.valueOf(5 * 60 * 1000), intervals.get(HeadlineNoticeReceiver.HEADLINE_NOTICE_RECEIVER_ACTION));
		assertTrue(intervals.containsKey("waqu_ra_action"));

		List<String> started = new ArrayList<String>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue(started.contains(EventFlushService.class.getName()));
		assertTrue(started.contains(AutoDownloadQueueService.class.getName()));
		for (Intent b : broadcasts) {
			assertFalse(shadowOf(app).getReceiversForIntent(b).isEmpty());
		}
		waitFor(() -> server.requests("/fetch_new_count.json").size() == 1);
	}
}
