/*
 * Plays videos from the home, history and kept screens against the backend replacement and checks
 * player state, history rows and analytics. Playback advances only when the main looper's clock is
 * moved on, so advance and played turn seconds of clock into a position change the test can
 * measure. tapAndPlay builds a row view through the home adapter, clicks it, and waits until the
 * player both plays and holds that wid. Dialogs are found through ShadowAlertDialog, and each
 * click or button press idles the main looper, so its posted work has run before the next
 * assertion. Two tests point the app at a different server through the headline.server system
 * property and set it back afterwards.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.headline.player.PlayFragment;
import com.belvilor.android.headline.ui.HistoryActivity;
import com.belvilor.android.headline.ui.KeepedActivity;
import com.belvilor.android.headline.ui.MainActivity;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** Playing videos from the home list, history and kept screens, against the backend replacement. */
public class PlayJobsTest extends BackendTestCase {

	@Before
	public void setUp() {
		// Wifi avoids the mobile-data dialog; only the mobile test switches away from it.
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void homeRowPlaysItsStreamRecordsHistoryAndCloses() {
		MainActivity home = home();
		PlayFragment f = tapAndPlay(home, "v001");
		// v001 lasts 90 s: both of its segments were read from the replacement (1 s per 1000 bytes)
		assertEquals(90000, f.getVideoView().getDuration());
		// The first parse request carries the tapped video's wid.
		assertEquals("v001", server.requests("/parse.json").get(0).get("wid"));
		assertNotNull(HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", "v001"));
		// Five seconds of clock give 5000 ms of position, i.e. normal speed.
		assertEquals(5000, played(f, 5));

		home.mVideoCtrView.mPlayerClose.performClick();
		// Closing hides the play area and stops the video.
		assertEquals(View.GONE, home.findViewById(R.id.v_play_area).getVisibility());
		assertFalse(f.getVideoView().isPlaying());
		Analytics.getInstance().flush();
		// Analytics events arrive asynchronously after the flush, so the test polls the recorded
		// requests for both event names and the wid.
		waitFor("stp and st events", () -> {
			String sent = server.requests("/analytics.json").toString();
			return sent.contains("\"name\":\"stp\"") && sent.contains("\"name\":\"st\"") && sent.contains("wid:v001");
		});
	}

	@Test
	public void nextAndPreviousMoveThroughTheListAndSaySoAtEitherEnd() {
		MainActivity home = home();
		PlayFragment f = tapAndPlay(home, "v001");
		// v001 is the first video, so previous only shows a toast and keeps the same video.
		click(f, R.id.btn_play_pre);
		assertEquals("没有上一个啦！", ShadowToast.getTextOfLatestToast());
		assertEquals("v001", f.getCurVideo().wid);

		click(f, R.id.btn_play_nex);
		assertEquals("v002", f.getCurVideo().wid);
		waitFor("v002 playing", () -> f.getVideoView().isPlaying());
		// 150000 ms follows from v002's segment sizes at the replacement's rate of 1 s per 1000
		// bytes.
		assertEquals(150000, f.getVideoView().getDuration());

		// Tapping v005 plays it in the same fragment, f; as the last video, next only shows a
		// toast.
		tapAndPlay(home, "v005");
		click(f, R.id.btn_play_nex);
		assertEquals("没有下一个啦！", ShadowToast.getTextOfLatestToast());
		assertEquals("v005", f.getCurVideo().wid);
	}

	@Test
	public void loopReplaysOnCompletionElseThePlayEnds() {
		PlayFragment f = tapAndPlay(home(), "v003");
		// Turns looping on; the 46 s advance then takes playback past the end of the video.
		click(f, R.id.tv_play_action_loop);
		advance(46);
		waitFor("replay", () -> f.getVideoView().isPlaying());
		assertFalse(f.isComplition());
		// The position is back inside the video, so it restarted rather than stopping at the end.
		assertTrue(f.getVideoView().getCurrentPosition() < 45000);

		click(f, R.id.tv_play_action_loop);
		advance(46);
		// With looping off the same advance ends playback, which leaves the share area showing.
		assertTrue(f.isComplition());
		assertFalse(f.getVideoView().isPlaying());
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.v_shara_area).getVisibility());
	}

	@Test
	public void slowRestartsAtHalfSpeedWhereItStopped() {
		PlayFragment f = tapAndPlay(home(), "v002");
		advance(10);
		// The position is taken just before the slow button, which stops playback and restarts it.
		long stopped = f.getVideoView().getCurrentPosition();
		click(f, R.id.tv_play_action_slow);
		waitFor("restart", () -> f.getVideoView().isPlaying());
		// (drawing frames may move the looper clock a little once it plays)
		long resumed = f.getVideoView().getCurrentPosition();
		// Restarting may move on by up to one second of frame drawing, but never back.
		assertTrue(resumed + " after " + stopped, resumed >= stopped && resumed < stopped + 1000);
		// Ten seconds of clock advance only 5000 ms, i.e. half speed.
		assertEquals(5000, played(f, 10));
	}

	@Test
	public void lockAndFullScreenButtonChangeTheOrientationRequest() {
		MainActivity home = home();
		// without a size string the video takes the player's own ratio
		for (Object row : home.mBrowserAdapter.getList()) {
			// Clears videoSize on the list's own Video object, the one the player receives.
			if (row instanceof Video && ((Video) row).wid.equals("v001")) {
				((Video) row).videoSize = "";
			}
		}
		PlayFragment f = tapAndPlay(home, "v001");
		int width = f.getVideoView().getLayoutParams().width;
		// The player's own ratio must still give a positive width that fits the screen.
		assertTrue(width + " wide", width > 0 && width <= home.getResources().getDisplayMetrics().widthPixels);
		click(f, R.id.mediacontroller_to_screen);
		// Full screen asks for landscape; locking switches to sensor landscape and unlocking to
		// sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
		click(f, R.id.tv_video_lock);
		assertTrue(f.isLocked());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, home.getRequestedOrientation());
		click(f, R.id.tv_video_lock);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, home.getRequestedOrientation());
		click(f, R.id.mediacontroller_to_screen);
		// Leaving full screen asks for portrait again.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
	}

	@Test
	public void failedStreamOffersLocalWhichSavesAndQueuesTheVideo() {
		MainActivity home = home();
		tap(home, "v004");
		// the main looper stays still until the switch below, so the stream is opened after it
		for (int i = 0; i < 1500 && server.requests("/parse.json").isEmpty(); i++) {
			// Polls every 10 ms for up to 1500 tries (15 s), waiting for the parse request before
			// the server is swapped.
			LockSupport.parkNanos(10000000L);
		}
		// the segments then come from a server that is gone
		System.setProperty("headline.server", deadServer());
		// The segments now fail, so the player shows its error dialog.
		AlertDialog dialog = waitForDialog();
		assertEquals(home.getString(R.string.video_play_error), shadowOf(dialog).getMessage().toString());

		// The real server is restored before the neutral button, so the queued offline download
		// can reach it.
		System.setProperty("headline.server", server.baseUrl());
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		// The neutral button saves an offline row and shows the queued toast instead of playing.
		assertNotNull(OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", "v004"));
		assertEquals("稍后为您离线", ShadowToast.getTextOfLatestToast());
		// The queue is started by hand here and stopped in finally, so it does not keep running
		// after a failed wait.
		DownloadHelper.getInstance().start();
		try {
			waitFor("offline download", () -> FileHelper.downloadOfflineVideo("v004"));
		} finally {
			DownloadHelper.getInstance().stop();
		}
	}

	@Test
	public void mobileNetworkAsksBeforePlaying() {
		MainActivity home = home();
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		tap(home, "v001");
		// On mobile data the dialog comes before any parse request.
		AlertDialog dialog = waitForDialog();
		assertEquals("当前是2g/3g/4g网络，播放会花费流量！", shadowOf(dialog).getMessage().toString());
		assertTrue(server.requests("/parse.json").isEmpty());
		// The negative button plays anyway; the positive button, used on v002 below, queues an
		// offline copy and leaves the player stopped.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		PlayFragment f = home.mVideoCtrView.mVideoPlayer.getPlayFragment();
		waitFor("playing", () -> f.getVideoView().isPlaying());

		tap(home, "v002");
		press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", "v002"));
		assertFalse(f.getVideoView().isPlaying());
	}

	@Test
	public void downloadedVideoPlaysFromItsLocalSegments() throws Exception {
		String dir = FileHelper.getOfflineDir();
		for (int i = 0; i < 2; i++) {
			// Two 15000-byte segments plus the done marker make a complete offline copy of v003.
			FileOutputStream out = new FileOutputStream(FileHelper.getSegmentFile(dir, "v003", i));
			out.write(new byte[15000]);
			out.close();
		}
		FileHelper.getDoneFile(dir, "v003").createNewFile();
		PlayFragment f = tapAndPlay(home(), "v003");
		// 30000 bytes give 30000 ms at 1 s per 1000 bytes, read from the local files, with no
		// parse request.
		assertEquals(30000, f.getVideoView().getDuration());
		assertTrue(server.requests("/parse.json").isEmpty());
		// localWatch 1 marks the history row as watched from a local copy.
		assertEquals(1, HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", "v003").localWatch);
	}

	@Test
	public void backInHistoryOrKeptFirstClosesThePlayer() {
		MainActivity home = home();
		tapAndPlay(home, "v002");
		// Saving while v002 plays keeps it, so both the history and kept lists hold exactly that
		// one row.
		home.mVideoCtrView.mVideoSave.performClick();

		for (Class<? extends Activity> screen : List.of(HistoryActivity.class, KeepedActivity.class)) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			ListView list = (ListView) a.findViewById(R.id.sov_favorite_list);
			assertEquals(1, list.getAdapter().getCount());
			// The row view is built from the adapter and passed to performItemClick, since the
			// list has no laid-out children.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			VideoView video = (VideoView) a.findViewById(R.id.video_view);
			waitFor("playing", () -> video.isPlaying());
			a.onBackPressed();
			// The first back only hides the player and leaves the screen open; the second finishes
			// it.
			assertEquals(View.GONE, a.findViewById(R.id.v_slip_video_layout).getVisibility());
			assertFalse(video.isPlaying());
			assertFalse(a.isFinishing());
			a.onBackPressed();
			assertTrue(a.isFinishing());
		}
	}

	private MainActivity home() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// More than one row means at least one video after the edition tag.
		waitFor("home list", () -> home.mBrowserAdapter.getCount() > 1);
		return home;
	}

	private static void tap(MainActivity home, String wid) {
		List<Object> rows = home.mBrowserAdapter.getList();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) instanceof Video && ((Video) rows.get(i)).wid.equals(wid)) {
				// The row is built fresh and clicked directly; the search stops at the first
				// match.
				home.mBrowserAdapter.getView(i, null, home.mBrowserListView).performClick();
				return;
			}
		}
		fail("no row " + wid);
	}

	private static PlayFragment tapAndPlay(MainActivity home, String wid) {
		tap(home, wid);
		PlayFragment f = home.mVideoCtrView.mVideoPlayer.getPlayFragment();
		// Waits for the wid as well as playing, so the previous video still playing does not
		// count.
		waitFor(wid + " playing", () -> f.getVideoView().isPlaying() && f.getCurVideo().wid.equals(wid));
		return f;
	}

	/** How far the video moved while the clock moved on by seconds. */
	private static long played(PlayFragment f, int seconds) {
		long before = f.getVideoView().getCurrentPosition();
		advance(seconds);
		// The difference is in milliseconds of video position.
		return f.getVideoView().getCurrentPosition() - before;
	}

	/** Moves the main looper's clock on, running what falls due. */
	private static void advance(int seconds) {
		// idleFor runs tasks as their due times pass, so periodic player updates run along the
		// way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void click(PlayFragment f, int id) {
		f.getView().findViewById(id).performClick();
		// Idles so the click's posted work runs before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog waitForDialog() {
		// Requires the dialog to be showing, since the latest one may be a dismissed earlier
		// dialog.
		waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs the button's posted handling before returning.
		ShadowLooper.idleMainLooper();
	}
}
