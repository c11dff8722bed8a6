/*
 * Tests the background edition flow against the BackendServer replacement. It covers
 * AutoDownloadQueueService fetching the next edition and rotating the stored current and previous
 * editions, and HeadlineNoticeReceiver posting or skipping the morning notice. Each test seeds
 * DAOs, preferences, the network type and the time of day, runs the service or receiver, then
 * checks stores, requests, notifications and the activities opened from them. The default time
 * zone is saved before each test and restored after it, because atHalfPastEight replaces it.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.config.Settings;
import com.belvilor.android.headline.model.LastTimeZeromVideo;
import com.belvilor.android.headline.model.dao.LastTimeZeromVideoDao;
import com.belvilor.android.headline.receiver.HeadlineNoticeReceiver;
import com.belvilor.android.headline.service.AutoDownloadQueueService;
import com.belvilor.android.headline.ui.LaunchActivity;
import com.belvilor.android.headline.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The editions in the background: auto-download of the next edition and the headline notice. */
public class EditionsTest extends BackendTestCase {

	private static final long HOUR = 3600000L;

	private Application app;
	private TimeZone zone;

	@Before
	public void setUp() {
		app = (Application) RuntimeEnvironment.getApplication();
		zone = TimeZone.getDefault();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void serviceStoresNextEditionAndHomeShowsItAbovePrevious() throws Exception {
		// On Wi-Fi the service fetches; the second test shows that off Wi-Fi it stops without a
		// request.
		setWifi(true);
		ZeromVideoDao.getInstance().save(video(new ZeromVideo(), "old1"));
		LastTimeZeromVideoDao.getInstance().save(video(new LastTimeZeromVideo(), "older"));
		// The previous edition's video is complete offline, so downloadOfflineVideo reports it as
		// downloaded until the rotation drops it.
		writeVideo(FileHelper.getOfflineDir(), "older", 1, 1000);
		assertTrue(FileHelper.downloadOfflineVideo("older"));
		long oldUpdate = System.currentTimeMillis() - 12 * HOUR;
		PrefsUtil.saveLongPrefs("flag_update_time", oldUpdate);
		// A next update time of 1 ms after the epoch is long past, so an update is due.
		PrefsUtil.saveLongPrefs("flag_next_update_time", 1L);

		runService();
		// The replacement's edition, v001 to v005, becomes the current one, the old current
		// becomes the previous one, and "older" leaves both stores.
		assertEquals(Arrays.asList("v001", "v002", "v003", "v004", "v005"), wids(ZeromVideoDao.getInstance().getAll(ZeromVideo.class)));
		assertEquals(Arrays.asList("old1"), wids(LastTimeZeromVideoDao.getInstance().getAll(LastTimeZeromVideo.class)));
		assertFalse(FileHelper.downloadOfflineVideo("older"));
		// The replaced edition's update time is kept as the last update time, which dates the
		// previous rows in the list below.
		assertEquals(oldUpdate, PrefsUtil.getLongPrefs("flag_last_update_time", 0));
		assertEquals("旅行", TopicDao.getInstance().getTopics("v002").get(0).name);
		long nextUpdate = PrefsUtil.getLongPrefs("flag_next_update_time", 0);
		assertTrue(nextUpdate > System.currentTimeMillis());

		// the same edition again: nothing moves
		runService();
		assertEquals(Arrays.asList("old1"), wids(LastTimeZeromVideoDao.getInstance().getAll(LastTimeZeromVideo.class)));
		assertEquals(nextUpdate, PrefsUtil.getLongPrefs("flag_next_update_time", 0));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.mBrowserAdapter.getList().contains(MainActivity.mCurrentVideoTag));
		List<Object> rows = main.mBrowserAdapter.getList();
		// Row 0 is the current tag, rows 1 to 5 are the new edition, row 6 is the previous tag and
		// row 7 is its video, so the labels are checked at positions 0 and 6.
		assertEquals(Arrays.asList(MainActivity.mCurrentVideoTag, "v001", "v002", "v003", "v004", "v005", MainActivity.mPreVideoTag, "old1"), wids(rows));
		assertEquals(main.getDateVersionStr(PrefsUtil.getLongPrefs("flag_update_time", 0)), label(main, 0));
		assertEquals(main.getDateVersionStr(oldUpdate), label(main, 6));
	}

	@Test
	public void serviceKeepsEditionOffWifiAndOnError() throws Exception {
		ZeromVideoDao.getInstance().save(video(new ZeromVideo(), "old1"));
		setWifi(false);
		// Off Wi-Fi the service stops itself at once and never asks for the current profile's
		// edition file.
		assertTrue(shadowOf(Robolectric.buildService(AutoDownloadQueueService.class).create().startCommand(0, 1).get()).isStoppedBySelf());
		assertTrue(server.requests("/v2.1/m/and/v/" + PrefsUtil.getProfile() + "/headline.json").isEmpty());

		setWifi(true);
		server.stop();
		// Nulled after stopping so stopServer does not stop it again; the service's requests now
		// fail.
		server = null;
		runService();
		// A failed fetch leaves the current edition in place and moves nothing to the previous
		// one.
		assertEquals(Arrays.asList("old1"), wids(ZeromVideoDao.getInstance().getAll(ZeromVideo.class)));
		assertTrue(LastTimeZeromVideoDao.getInstance().getAll(LastTimeZeromVideo.class).isEmpty());
	}

	@Test
	public void noticeAtEightShowsFreshVideoWhoseActionsPlayAndKeepIt() throws Exception {
		atHalfPastEight();
		// no task runs, so the app is not in front
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		// Fetched now, unlike the day-old edition of the last test.
		storeEdition(System.currentTimeMillis());
		Settings.registHeadlineNotice(app);
		// Fires the alarm's PendingIntent directly instead of letting time pass; the idle runs the
		// broadcast it delivers.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();

		Notification n = notificationManager().getNotification(R.drawable.app_icon);
		// The title comes from the first stored row, v003, as named by the video helper below.
		assertEquals("title v003", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
		assertTrue(n.extras.getParcelable(Notification.EXTRA_PICTURE) instanceof Bitmap);
		assertEquals(2, n.actions.length);

		// The first action plays v003 and clears the notification; the second stores v003 as kept.
		MainActivity played = openFromNotification(n.actions[0].actionIntent);
		waitFor(() -> played.mVideoCtrView.mCurrentVideo != null);
		assertEquals("v003", played.mVideoCtrView.mCurrentVideo.wid);
		assertNull(notificationManager().getNotification(R.drawable.app_icon));

		assertNull(KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", "v003"));
		openFromNotification(n.actions[1].actionIntent);
		assertNotNull(KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", "v003"));
	}

	@Test
	public void noticeGivesTipForStaleEditionAndOnlyOnceAnHourInBackground() {
		atHalfPastEight();
		// A day-old edition makes the notice a tip rather than a video.
		storeEdition(System.currentTimeMillis() - 24 * HOUR);
		// With the app's own package on top, nothing is posted.
		foreground(app.getPackageName());
		notice();
		assertEquals(0, notificationManager().size());

		foreground("com.android.launcher");
		notice();
		Notification n = notificationManager().getNotification(R.drawable.app_icon);
		assertEquals(app.getString(R.string.morning_tip), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// After the tip has been shown once, a second notice within the same hour posts nothing
		// even though the tray is empty.
		notice();
		assertEquals(0, notificationManager().size());
	}

	private void runService() {
		// startCommand(0, 1) passes flags 0 and start id 1. The service marks the end of its work
		// by stopping itself.
		ServiceController<AutoDownloadQueueService> c = Robolectric.buildService(AutoDownloadQueueService.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
	}

	private MainActivity openFromNotification(PendingIntent pi) {
		// Robolectric records activity starts without performing them, so each hop is built by
		// hand: pending intent to LaunchActivity, then LaunchActivity to MainActivity.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, shadowOf(pi).getSavedIntent()).setup().get();
		return Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
	}

	private void notice() {
		// Calls the receiver directly, with the notice action and the app's package as extra.
		new HeadlineNoticeReceiver().onReceive(app, new Intent(HeadlineNoticeReceiver.HEADLINE_NOTICE_RECEIVER_ACTION).putExtra("package", app.getPackageName()));
	}

	/** A stored edition (first row v003) fetched at the given time. */
	private void storeEdition(long fetchTime) {
		ZeromVideoDao.getInstance().save(video(new ZeromVideo(), "v003"));
		ZeromVideoDao.getInstance().save(video(new ZeromVideo(), "v005"));
		PrefsUtil.saveLongPrefs("flag_fetch_data_time", fetchTime);
		PrefsUtil.saveLongPrefs("flag_update_time", fetchTime);
	}

	/** The local time becomes 8:30 now, in a zone made for the test. */
	private static void atHalfPastEight() {
		// The UTC time of day is the epoch time modulo a day. The offset moves it to 8:30 and is
		// then brought into the range -12 h up to 12 h. At 20:00 UTC the offset is -11:30. At
		// 21:00 UTC it is -12:30, which becomes +11:30, giving 8:30 on the next day.
		long offset = (8 * HOUR + HOUR / 2 - System.currentTimeMillis() % (24 * HOUR)) % (24 * HOUR);
		if (offset >= 12 * HOUR) {
			offset -= 24 * HOUR;
		} else if (offset < -12 * HOUR) {
			offset += 24 * HOUR;
		}
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
	}

	private void foreground(String pkg) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		// pkg decides which app is on top; the class name only completes the component.
		info.topActivity = new ComponentName(pkg, pkg + ".Top");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(info));
	}

	private org.robolectric.shadows.ShadowNotificationManager notificationManager() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static void setWifi(boolean wifi) {
		setNetwork(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
	}

	private static <T extends Video> T video(T v, String wid) {
		v.wid = wid;
		v.title = "title " + wid;
		v.duration = 45;
		// These hosts are reached through the http proxy that BackendTestCase points at the
		// replacement.
		v.url = "http://www.videohost.example/play/" + wid;
		v.bigImgUrl = "http://img.videohost.example/img/" + wid + "_big.png";
		return v;
	}

	private static String label(MainActivity main, int position) {
		// Builds the row view anew from the adapter and reads its date label.
		TextView tag = (TextView) main.mBrowserAdapter.getView(position, null, main.mBrowserListView).findViewById(R.id.tv_video_tag);
		return tag.getText().toString();
	}
}
