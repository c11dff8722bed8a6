/*
 * Opens the home, history, kept and about screens and checks what they show against the backend
 * replacement and a few throwaway servers. The home list is read as the adapter's live list: a tag
 * row for each edition followed by its videos, with the same list object changing as the view
 * switches between all videos and local ones. Stored rows (history, kept, previous-edition videos)
 * are saved through their DAOs before a screen is built, so the screen loads them in onCreate.
 * Menus are read through the latest popup window or menuItem, and dialogs through
 * ShadowAlertDialog. Two tests point the app at another server through headline.server and then
 * back to the backend replacement.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.model.HeadlineVideo;
import com.belvilor.android.headline.ui.AboutActivity;
import com.belvilor.android.headline.ui.FeedbackCenterActivity;
import com.belvilor.android.headline.ui.HistoryActivity;
import com.belvilor.android.headline.ui.KeepedActivity;
import com.belvilor.android.headline.ui.MainActivity;
import com.belvilor.android.headline.ui.ShareAppActivity;
import com.belvilor.android.headline.ui.adapters.MagnifierListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The home feed, the title bar's menu and the screens it opens (history, kept, about), the item
 * menus, and the magnifier rows, against the backend replacement.
 */
public class ScreensTest extends BackendTestCase {

	@Test
	public void homeShowsTodaysEditionTogglesLocalAndExitsOnSecondBack() throws Exception {
		// One 1000-byte segment with its done marker makes v002 the only complete local video.
		writeVideo(FileHelper.getOfflineDir(), "v002", 1, 1000);
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = opened.get();
		waitFor(() -> home.mBrowserAdapter.getCount() > 0);
		List<Object> rows = home.mBrowserAdapter.getList();
		// Six rows: the current edition's tag and five videos.
		assertEquals(6, rows.size());
		assertEquals(MainActivity.mCurrentVideoTag, rows.get(0));
		assertTrue(rows.get(1) instanceof HeadlineVideo);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The tag's suffix depends on the hour: from 7 up to but not including 16 gives the
		// morning text, otherwise the evening one.
		assertTrue(tagText(home, 0).endsWith(7 <= hour && hour < 16 ? "早间版" : "晚间版"));
		assertEquals(View.GONE, home.mRefreshView.getVisibility());

		// local: only the video whose file is whole, under its edition's tag
		TextView other = (TextView) home.findViewById(R.id.img_other);
		assertEquals(View.VISIBLE, other.getVisibility());
		other.performClick();
		assertEquals("全部", other.getText().toString());
		// rows is the adapter's live list, so after the toggle it holds just the tag and v002.
		assertEquals(2, rows.size());
		assertEquals("v002", ((Video) rows.get(1)).wid);
		other.performClick();
		assertEquals("本地", other.getText().toString());
		assertEquals(6, rows.size());

		home.onBackPressed();
		// The first back only shows a toast; the second finishes the activity.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());

		// closed as the system does and opened again in the same edition: its videos again
		List<String> first = wids(rows);
		// Destroying as the system would and opening again must show the same wids, taken from
		// what was stored for this edition.
		opened.pause().stop().destroy();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> again.mBrowserAdapter.getCount() > 0);
		assertEquals(first, wids(again.mBrowserAdapter.getList()));
	}

	@Test
	public void homeKeepsStoredRowsShowsTimeoutDialogAndRetriesOnTap() throws Exception {
		// Three days earlier in milliseconds, so the stored fetch and update times count as old.
		long before = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		PrefsUtil.saveLongPrefs("flag_fetch_data_time", before);
		PrefsUtil.saveLongPrefs("flag_update_time", before);
		// The stored row from the previous edition is shown before any fetch succeeds.
		ZeromVideoDao.getInstance().save(new ZeromVideo(video("z1", "旧的一期")));
		// a server that takes each request and never answers
		final ServerSocket silent = new ServerSocket(0);
		// Holding the accepted sockets keeps each request open without an answer.
		final List<Socket> taken = new ArrayList<Socket>();
		Thread accept = new Thread() {
			public void run() {
				// The loop ends when close makes accept throw, which the empty catch absorbs.
				try {
					while (true) {
						Socket s = silent.accept();
						synchronized (taken) {
							taken.add(s);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		accept.start();
		// The app is pointed at the silent server, so its first request hangs.
		System.setProperty("headline.server", "http://127.0.0.1:" + silent.getLocalPort());

		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<Object> rows = home.mBrowserAdapter.getList();
		// The tag is the previous edition's, and z1 is the only video.
		assertEquals(Arrays.<Object> asList(MainActivity.mPreVideoTag, "z1"), Arrays.asList(rows.get(0), ((Video) rows.get(1)).wid));
		// The tag text is built from the stored update time.
		assertEquals(home.getDateVersionStr(before), tagText(home, 0));
		// Waits until the app's request has reached the silent server before moving the clock.
		waitFor(() -> {
			synchronized (taken) {
				return !taken.isEmpty();
			}
		});
		// Five seconds of main-looper clock bring up the slow-network dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("目前网络不好", shadowOf(dialog).getMessage().toString());

		// Closing the server and the held sockets makes the request fail, which hides the dialog
		// and shows the retry text.
		silent.close();
		synchronized (taken) {
			for (Socket s : taken) {
				s.close();
			}
		}
		waitFor(() -> "数据加载失败，点击重试".equals(home.mRefreshText.getText().toString()));
		assertFalse(dialog.isShowing());
		// The stored rows stay after the failure.
		assertEquals(2, rows.size());

		// an edition without videos is a failed load too
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			// A valid reply with an empty datas array must still be treated as a failed load.
			byte[] b = "{\"text\":\"\",\"datas\":[]}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		empty.start();
		System.setProperty("headline.server", "http://127.0.0.1:" + empty.getAddress().getPort());
		// Tapping the refresh view retries the load against the empty server.
		home.mRefreshView.performClick();
		waitFor(() -> "数据加载失败，点击重试".equals(home.mRefreshText.getText().toString()));
		empty.stop(0);
		assertEquals(2, rows.size());

		System.setProperty("headline.server", server.baseUrl());
		// a second tap while it loads starts no second load
		home.mRefreshView.performClick();
		// Tapped again while the first load runs; the row count below shows only one load's rows
		// were added.
		home.mRefreshView.performClick();
		waitFor(() -> MainActivity.mCurrentVideoTag.equals(rows.get(0)));
		CountDownLatch loadsDone = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so this latch opens only once every load queued
		// before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(loadsDone::countDown);
		assertTrue(loadsDone.await(15, TimeUnit.SECONDS));
		ShadowLooper.idleMainLooper();
		// Eight rows: the current tag and five videos, then the previous tag and z1 at the end.
		assertEquals(8, rows.size());
		assertEquals(MainActivity.mPreVideoTag, rows.get(6));
		assertEquals(View.GONE, home.mRefreshView.getVisibility());

		// local: the one whole video of the previous edition, under its tag
		writeVideo(FileHelper.getOfflineDir(), "z1", 1, 1000);
		// Once z1 is complete on disk, the local view shows it under the previous edition's tag.
		home.findViewById(R.id.img_other).performClick();
		assertEquals(View.VISIBLE, home.mBrowserListView.getVisibility());
		assertEquals(Arrays.asList(MainActivity.mPreVideoTag, "z1"), wids(rows));
	}

	@Test
	public void menuShowsVersionAndOpensEachScreenAndAboutLoadsItsPage() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.img_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		assertEquals("V1.0", ((TextView) menu.findViewById(R.id.tv_version)).getText().toString());
		// The menu items and the screens they open are listed in the same order, so index i pairs
		// each click with its intent.
		int[] items = { R.id.v_history, R.id.v_keeped, R.id.v_feedback, R.id.v_share, R.id.v_settings };
		Class<?>[] screens = { HistoryActivity.class, KeepedActivity.class, FeedbackCenterActivity.class, ShareAppActivity.class, AboutActivity.class };
		Intent started = null;
		for (int i = 0; i < items.length; i++) {
			menu.findViewById(items[i]).performClick();
			// Each click must start exactly the paired screen; the last one's intent is kept for
			// the about screen below.
			started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// Opening a screen from the menu also dismisses the popup.
		assertFalse(popup.isShowing());

		// The about screen is built from the intent the menu started, so its extras are the menu's
		// own.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title_content)).getText().toString());
		// The about screen hides the title bar's menu button.
		assertEquals(View.GONE, about.findViewById(R.id.img_menu).getVisibility());
		// the default profile takes the women theme, whose bar has the sub colour
		assertEquals(about.getResources().getColor(R.color.main_sub_color), ((ColorDrawable) about.findViewById(R.id.title_bar).getBackground()).getColor());
		WebView web = (WebView) about.findViewById(R.id.wv_webview);
		// The web view loads this page on create.
		assertEquals("http://www.videosite.example", shadowOf(web).getLastLoadedUrl());
		about.findViewById(R.id.v_back).performClick();
		// The back view finishes the screen.
		assertTrue(about.isFinishing());
	}

	@Test
	public void historyListsFiltersTipsAndDeletesFromItsMenu() throws Exception {
		HisVideoDao.getInstance().save(new HisVideo(video("h1", "猫咪学跳绳")));
		HisVideoDao.getInstance().save(new HisVideo(video("h2", "山间小火车")));
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.sov_favorite_list);
		assertEquals(2, list.getAdapter().getCount());
		// Both rows count as newly watched on the first visit.
		assertEquals("新观看2个视频", ((TextView) history.findViewById(R.id.v_fav_tip)).getText().toString());

		EditText search = (EditText) history.findViewById(R.id.et_search_fav);
		search.setText("猫咪");
		// Runs the filter's delayed work so the list reflects the search text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, list.getAdapter().getCount());
		// The hint shows the count of matching rows.
		assertTrue(search.getHint().toString().contains("1个"));

		// the item menu of the history row: share, delete (keep and hate left out)
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.img_menu_action).performClick();
		// menuItem returns null for an entry the history menu leaves out.
		assertNull(menuItem(R.string.action_keep));
		menuItem(R.string.action_share).performClick();
		// Share opens a chooser dialog.
		assertEquals("请选择", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		row.findViewById(R.id.img_menu_action).performClick();
		menuItem(R.string.action_delete).performClick();
		// Deleting removes the row from the list and from the table.
		assertEquals(0, list.getAdapter().getCount());
		assertNull(HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", "h1"));

		// nothing newly watched on the next visit
		history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// The tip is hidden once the rows have been seen.
		assertEquals(View.GONE, history.findViewById(R.id.v_fav_tip).getVisibility());
	}

	@Test
	public void keptListShowsDownloadStatesEditsDeletesAndUnkeeps() throws Exception {
		keep("k1", 2, 3);
		// Only k1 has files, matching its status 3.
		writeVideo(FileHelper.getRealDownloadsDir(), "k1", 1, 1000);
		keep("k2", 1, 0);
		keep("k3", 2, 1);
		keep("k4", 2, 0);
		KeepedActivity kept = Robolectric.buildActivity(KeepedActivity.class).setup().get();
		ListView list = (ListView) kept.findViewById(R.id.sov_favorite_list);
		// All four rows count as newly kept.
		assertEquals("新保存4个视频", ((TextView) kept.findViewById(R.id.v_fav_tip)).getText().toString());
		// newest kept first: k4 waits, k3 downloads, k2 is stopped, k1 is whole
		ImageView waiting = status(list, 0);
		// getCreatedFromResId reports which drawable resource the status icon was set from.
		assertEquals(R.drawable.ic_waiting_gray, shadowOf(waiting.getDrawable()).getCreatedFromResId());
		assertNotNull(waiting.getAnimation());
		// The downloading row hides the status icon and shows the progress circle.
		assertEquals(View.GONE, status(list, 1).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.v_pcircle).getVisibility());
		assertEquals(R.drawable.ic_archive_gray, shadowOf(status(list, 2).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_archived_gray, shadowOf(status(list, 3).getDrawable()).getCreatedFromResId());

		// edit: select all takes the whole download only, delete unkeeps it and removes its file
		TextView action = (TextView) kept.findViewById(R.id.btn_action);
		action.performClick();
		assertEquals(View.VISIBLE, kept.findViewById(R.id.v_delete_area).getVisibility());
		// Only the complete download (row 3) offers an edit checkbox; the waiting row does not.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.v_edit_model).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.v_edit_model).getVisibility());
		TextView select = (TextView) kept.findViewById(R.id.tv_select);
		select.performClick();
		assertEquals("全不选", select.getText().toString());
		// Select all picks only k1, so the delete label shows 1.
		assertEquals("删除(1)", ((TextView) kept.findViewById(R.id.tv_delete)).getText().toString());
		kept.findViewById(R.id.tv_delete).performClick();
		assertEquals(3, list.getAdapter().getCount());
		assertNull(KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", "k1"));
		// Deleting in edit mode removes both the kept row and its files, and leaves edit mode.
		assertFalse(FileHelper.downloadRealDownVideo("k1"));
		assertEquals(View.GONE, kept.findViewById(R.id.v_delete_area).getVisibility());
		assertEquals("编辑", action.getText().toString());

		// the row's menu: unkeep drops it
		row(list, 2).findViewById(R.id.img_menu_action).performClick();
		// Row 2 is now k2, kept without a download, so there is no file to delete.
		assertNull(menuItem(R.string.action_delete_file));
		menuItem(R.string.action_un_keep).performClick();
		assertEquals(2, list.getAdapter().getCount());
		// Unkeeping removes the row from both the list and the table.
		assertNull(KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", "k2"));
	}

	@Test
	public void magnifierBindsVideoRowAndTipRow() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		MagnifierListAdapter adapter = new MagnifierListAdapter(home);
		HeadlineVideo hv = new HeadlineVideo();
		hv.wid = "m1";
		hv.title = "夜空";
		// 75 seconds shows as 01:15, minutes and seconds padded to two digits.
		hv.duration = 75;
		hv.week = "周三";
		adapter.getList().add(hv);
		// A non-Video entry is bound as the tip row using the text from setTipText.
		adapter.getList().add("tip");
		adapter.setTipText("下一期 16:00");
		ListView parent = new ListView(home);

		View row = adapter.getView(0, null, parent);
		assertEquals("夜空", text(row, R.id.video_title));
		// A new HeadlineVideo shows a count of 0.
		assertEquals("0", text(row, R.id.tv_count));
		assertEquals("01:15", text(row, R.id.tv_duration));
		assertEquals("周三", text(row, R.id.tv_week));
		// The local icon is hidden because m1 has no files.
		assertEquals(View.GONE, row.findViewById(R.id.img_local).getVisibility());
		View tip = adapter.getView(1, null, parent);
		assertEquals("下一期 16:00", text(tip, R.id.tv_update_tip));
		assertNotNull(tip.findViewById(R.id.img_share_friend));
	}

	private static String tagText(MainActivity home, int position) {
		// Builds the row at position and reads its tag text.
		return text(home.mBrowserAdapter.getView(position, null, home.mBrowserListView), R.id.tv_video_tag);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static ImageView status(ListView list, int position) {
		return (ImageView) row(list, position).findViewById(R.id.img_status);
	}

	/**
	 * Saves a kept row with the given keepDownload and status, using the wid as its title.
	 */
	private static void keep(String wid, int keepDownload, int status) {
		KeepVideo kv = new KeepVideo(video(wid, wid));
		kv.keepDownload = keepDownload;
		kv.downloadStatus = status;
		KeepVideoDao.getInstance().save(kv);
	}
}
