/*
 * Drives keeping a video through the home list and the Keeper call, then reads the kept-video
 * table and the files under the kept downloads folder to check what the download queue did. setNet
 * changes the network and broadcasts the connectivity change, so the app's receiver has paused or
 * resumed downloads before each call returns. One test swaps the VideoDownloader singleton's
 * handler for one that watches the messages it sends, and tearDown clears it so no later test
 * inherits it. Home rows are found by wid in the adapter's list, and their views are built
 * straight from the adapter rather than from a laid-out ListView.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.image.ImageCache;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.headline.components.Keeper;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.ui.KeepedActivity;
import com.belvilor.android.headline.ui.MainActivity;
import com.belvilor.android.headline.ui.extendviews.ProgressCircle;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeping videos and the download queue behind it, against the backend replacement: the kept
 * folder, the rows' download states, the kept list, the connectivity receiver, covers.
 */
public class KeepAndDownloadTest extends BackendTestCase {
	/**
	 * Set before every test; setNet needs it to send the connectivity broadcast.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts on wifi, so a download may run unless the test says otherwise.
		setNet(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		// The downloader is a singleton, so an intercepting handler left in place would keep
		// blocking or recording in the next test.
		VideoDownloader.getInstance().setHandler(null);
	}

	@Test
	public void keepFromHomeListDownloadsIntoKeptFolderWithProgressInKeptList() throws Exception {
		MainActivity main = openHome();
		// With no network the queued download cannot start, so the keep below is seen while it
		// still waits.
		setNet(null);
		Video video = row(main, "v002");
		// an offline download of it waits in the queue; keeping it takes it out
		OfflineVideo offline = new OfflineVideo(video);
		// The offline row is saved and handed to the queue so there is a pending offline download
		// for the keep to take over.
		OfflineVideoDao.getInstance().save(offline);
		DownloadHelper.getInstance().download(offline);

		// The save button is found on a freshly built row view, because the home list has not laid
		// out any rows.
		rowView(main, video).findViewById(R.id.img_save).performClick();
		// Runs whatever the click posted to the main looper before the kept row is read.
		ShadowLooper.idleMainLooper();
		KeepVideo kv = kept("v002");
		// The test expects keepDownload 2 for a video kept with its download, and downloadStatus 0
		// while it waits for a network.
		assertEquals(2, kv.keepDownload);
		assertEquals(0, kv.downloadStatus);

		KeepedActivity keptScreen = Robolectric.buildActivity(KeepedActivity.class).setup().get();
		// tapping the waiting row marks it downloading, so the row shows the progress circle
		keptScreen.findViewById(R.id.img_status).performClick();
		// Runs the status change the tap posted, so the progress circle's visibility is read after
		// the row has been redrawn.
		ShadowLooper.idleMainLooper();
		final ProgressCircle circle = (ProgressCircle) keptScreen.findViewById(R.id.v_pcircle);
		assertEquals(View.VISIBLE, circle.getVisibility());

		// The receiver hears wifi and the queue resumes; waitFor then polls the table until the
		// row reaches status 3, the finished state in these tests.
		setNet(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> kept("v002").downloadStatus == 3);
		// Progress messages are delivered on the main looper, so they must run before the circle
		// can read 100.
		ShadowLooper.idleMainLooper();
		assertEquals(100, circle.getCurrentPro());
		String dir = FileHelper.getRealDownloadsDir();
		for (int i = 0; i < 3; i++) {
			// v002 has three segments on the server; each saved segment file must match the
			// server's bytes exactly.
			assertArrayEquals(server.segmentBytes("v002", 3, i), Files.readAllBytes(FileHelper.getSegmentFile(dir, "v002", i).toPath()));
		}
		// Once complete, the video is found in the kept folder, and nothing is left under the
		// offline folder.
		assertEquals(dir, FileHelper.getVideoExistsDir("v002"));
		assertFalse(FileHelper.downloadOfflineVideo("v002"));
		assertEquals(0, new File(FileHelper.getOfflineDir()).list().length);
	}

	/**
	 * Pauses a running kept download by switching to mobile data partway through, then checks that
	 * wifi resumes it without fetching the finished segment again.
	 */
	@Test
	public void lostNetworkPausesDownloadAndWifiResumesItFromTheNextSegment() throws Exception {
		// Filled on the downloader's thread and read by the test thread only after the download
		// has paused.
		final List<Integer> statusAtStart = new ArrayList<Integer>();
		// Opened once the downloader has sent a progress message above the threshold, meaning it
		// is partway through the download.
		final CountDownLatch inSecondSegment = new CountDownLatch(1);
		// The downloader's thread waits on this until the test has switched the network, so the
		// switch lands mid-download.
		final CountDownLatch paused = new CountDownLatch(1);
		// runs on the downloader's thread as it sends: holds it inside segment 1 until the network is lost
		VideoDownloader.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// A what 0 message is taken as the start of a download; the row's status at that
				// moment is recorded.
				if (msg.what == 0) {
					statusAtStart.add(kept("v004").downloadStatus);
				} else if (msg.what == 1 && msg.arg1 > 60000 && inSecondSegment.getCount() > 0) {
					// The getCount check means only the first message above the threshold blocks;
					// later ones pass straight through.
					inSecondSegment.countDown();
					try {
						// Waits at most 10 s, so a test that never counts down still lets the
						// downloader finish.
						paused.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
				// Always delivers the message, so the app's own progress handling still runs.
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		});
		Keeper.keep(app, null, video("v004"), "", false);
		// Fails the test if the download never reaches that point within 10 s.
		assertTrue(inSecondSegment.await(10, TimeUnit.SECONDS));
		// Mobile data should pause the download; releasing the latch afterwards lets the blocked
		// thread see the new network.
		setNet(ConnectivityManager.TYPE_MOBILE);
		paused.countDown();
		waitFor(() -> kept("v004").downloadStatus == 2);
		String dir = FileHelper.getRealDownloadsDir();
		// The download began in status 1, the downloading state.
		assertEquals(Integer.valueOf(1), statusAtStart.get(0));
		assertTrue(FileHelper.getSegmentFile(dir, "v004", 0).isFile());
		// Only segment 0 was saved before the pause, and the video does not count as complete.
		assertEquals(1, new File(dir).list().length);
		assertFalse(FileHelper.downloadRealDownVideo("v004"));

		// Requests for segment 0 are counted before resuming; an unchanged count afterwards proves
		// the resume skipped the saved segment.
		int firstSegmentRequests = server.requests("/seg/v004/4/0").size();
		setNet(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> kept("v004").downloadStatus == 3);
		assertEquals(firstSegmentRequests, server.requests("/seg/v004/4/0").size());
		List<File> segments = FileHelper.getVideoSegments("v004", dir);
		assertEquals(4, segments.size());
		// The last of the four segments must hold the server's bytes for index 3.
		assertArrayEquals(server.segmentBytes("v004", 4, 3), Files.readAllBytes(segments.get(3).toPath()));
	}

	/**
	 * A video that already has a complete offline copy and a ZeromVideo row is moved into the kept
	 * folder on keep, with no parse request and no download.
	 */
	@Test
	public void keepingVideoWithOfflineCopyMovesItInsteadOfDownloading() throws Exception {
		Video video = video("v004");
		ZeromVideoDao.getInstance().save(new ZeromVideo(video));
		// Writes two 2000-byte segments and a done marker into the offline folder; the returned
		// bytes are compared with segment 1 once it has moved.
		byte[] data = writeVideo(FileHelper.getOfflineDir(), "v004", 2, 2000);

		Keeper.keep(app, null, video, "", true);
		// The toast text appears as soon as Keeper.keep returns; the move itself is waited for
		// next.
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		waitFor(() -> FileHelper.downloadRealDownVideo("v004"));
		assertArrayEquals(data, Files.readAllBytes(FileHelper.getSegmentFile(FileHelper.getRealDownloadsDir(), "v004", 1).toPath()));
		assertFalse(FileHelper.downloadOfflineVideo("v004"));
		// The ZeromVideo row for the video is removed once its files have moved.
		assertNull(ZeromVideoDao.getInstance().getForEq(ZeromVideo.class, "wid", "v004"));
		// No parse request means the stream address was never fetched, so nothing was downloaded.
		assertTrue(server.requests("/parse.json").isEmpty());
	}

	/**
	 * The kept row's menu deletes the saved segments but keeps the row, and the test expects
	 * keepDownload to drop from 2 to 1.
	 */
	@Test
	public void deletingKeptFileFromItsMenuRemovesSegmentsAndKeepsTheRow() throws Exception {
		KeepVideo kv = new KeepVideo(video("v003"));
		kv.keepDownload = 2;
		// Status 3 with the files written below makes the row count as fully downloaded, which is
		// when its menu offers the delete-file entry.
		kv.downloadStatus = 3;
		KeepVideoDao.getInstance().save(kv);
		String dir = FileHelper.getRealDownloadsDir();
		writeVideo(dir, "v003", 2, 2000);
		KeepedActivity keptScreen = Robolectric.buildActivity(KeepedActivity.class).setup().get();

		keptScreen.findViewById(R.id.img_menu_action).performClick();
		// menuItem looks the popup entry up by its text resource and returns null when the entry
		// is absent.
		menuItem(R.string.action_delete_file).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(0, new File(dir).list().length);
		// With the files gone, downloadVideo reports the video as not downloaded in any folder.
		assertFalse(FileHelper.downloadVideo("v003"));
		assertEquals(1, kept("v003").keepDownload);
		keptScreen.findViewById(R.id.img_menu_action).performClick();
		// The entry is no longer offered, since keepDownload 1 means no file to delete.
		assertNull(menuItem(R.string.action_delete_file));
	}

	/**
	 * Building a home row starts the cover download into the image cache; the share call must then
	 * find that cached file to use as the thumbnail.
	 */
	@Test
	public void coverLoadedForHomeRowIsTheThumbnailSharedToWechat() throws Exception {
		MainActivity main = openHome();
		Video video = row(main, "v001");
		rowView(main, video);
		// The cache stores an entry under the hash of the URL plus ".0"; the test waits for that
		// file on disk.
		final File cover = new File(FileHelper.getImagesDir(), ImageCache.hashKeyForDisk(video.bigImgUrl) + ".0");
		waitFor(() -> cover.isFile());
		// The expected bytes come straight from the server, so the check covers what was fetched
		// and not just that a file exists.
		InputStream png = new URL(server.baseUrl() + "/img/v001_big.png").openStream();
		assertArrayEquals(png.readAllBytes(), Files.readAllBytes(cover.toPath()));
		png.close();
		// lastReq is static and is cleared first, so a request left by an earlier share cannot
		// pass the check.
		IWXAPI.lastReq = null;
		Sharer.shareVideoBy(Sharer.SHARE_TYPE_WX, main, video, "", "phome");
		assertNotNull(IWXAPI.lastReq.message.thumbData);
	}

	/**
	 * Waits for more than one row because the first row is the edition tag, not a video.
	 */
	private MainActivity openHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.mBrowserAdapter.getCount() > 1);
		return main;
	}

	/**
	 * Skips non-Video rows such as tags and fails with the wid when the row is absent.
	 */
	private static Video row(MainActivity main, String wid) {
		for (Object o : main.mBrowserAdapter.getList()) {
			if (o instanceof Video && ((Video) o).wid.equals(wid)) {
				return (Video) o;
			}
		}
		throw new AssertionError("no row " + wid);
	}

	private static View rowView(MainActivity main, Video video) {
		// The adapter builds the view with no recycled view, and the looper is idled so image
		// loads and other posted work begin.
		View view = main.mBrowserAdapter.getView(main.mBrowserAdapter.getList().indexOf(video), null, main.mBrowserListView);
		ShadowLooper.idleMainLooper();
		return view;
	}

	private static KeepVideo kept(String wid) {
		// Returns null when no kept row has that wid.
		return KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", wid);
	}

	private static Video video(String wid) {
		// A bare Video carrying only the fields these tests use: wid, title, and a cover URL
		// derived from the wid.
		Video v = new Video();
		v.wid = wid;
		v.title = wid;
		v.bigImgUrl = "http://img.videohost.example/img/" + wid + "_big.png";
		return v;
	}

	/** Sets the network (null: none) and lets the app's connectivity receiver hear of it. */
	private void setNet(Integer type) {
		// setNetwork changes the network the app sees; the broadcast alone does not.
		setNetwork(type);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver runs on the main looper, so idling it means the app has acted on the change
		// before setNet returns.
		ShadowLooper.idleMainLooper();
	}
}
