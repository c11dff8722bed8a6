/*
 * Tests the stored data the app's jobs depend on: feedback message and session tables, the upgrade
 * of a version-1 database at launch, batched impression reporting, watch history with search, and
 * validation of the feedback contact field. Each test writes through the app's DAOs, preferences
 * or screens and reads back through DAOs, raw SQLite, the backend server's recorded requests or
 * the visible list. Some steps wait on asynchronous work through waitFor or by idling the main
 * looper.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.config.Settings;
import com.belvilor.android.headline.feedback.FbMessage;
import com.belvilor.android.headline.feedback.FbMessageDao;
import com.belvilor.android.headline.feedback.FbMessageSession;
import com.belvilor.android.headline.feedback.FbMessageSessionDao;
import com.belvilor.android.headline.ui.FeedbackActivity;
import com.belvilor.android.headline.ui.HistoryActivity;
import com.belvilor.android.headline.ui.LaunchActivity;
import com.belvilor.android.headline.ui.adapters.VideoListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The stored data the jobs rest on: feedback rows, the database upgrade, impressions, history. */
public class StorageJobsTest extends BackendTestCase {

	/**
	 * Fetched on each call rather than stored in a field.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void storedFeedbackComesOldestFirstAndSessionsStayOnePerMessageId() {
		// Saved out of time order, so the sorted result shows getAll orders by createTime and not
		// by insertion.
		for (long t : new long[] { 300, 100, 200 }) {
			FbMessage m = new FbMessage();
			m.message = "m" + t;
			m.createTime = t;
			FbMessageDao.getInstance().save(m);
		}
		List<String> texts = new ArrayList<String>();
		for (FbMessage m : FbMessageDao.getInstance().getAll()) {
			texts.add(m.message);
		}
		assertEquals("[m100, m200, m300]", texts.toString());

		FbMessageSession s = new FbMessageSession();
		s.messageId = 7;
		s.createTime = 500;
		FbMessageSessionDao.getInstance().save(s);
		FbMessageSession older = new FbMessageSession();
		older.messageId = 8;
		older.createTime = 400;
		FbMessageSessionDao.getInstance().save(older);
		s.newCount = 3;
		// Saving s again with the same messageId updates its row; the count of 2 below proves no
		// duplicate was added.
		FbMessageSessionDao.getInstance().save(s);
		List<FbMessageSession> sessions = FbMessageSessionDao.getInstance().getAll();
		assertEquals(2, sessions.size());
		// Session 8, created at 400, sorts before session 7, created at 500.
		assertEquals(8, sessions.get(0).messageId);
		assertEquals(3, sessions.get(1).newCount);
	}

	@Test
	public void launchUpgradesAVersion1DatabaseAndRestartsTheLaunchCount() {
		// Builds a version-1 file by hand: the ldw table lacks position, offlineable, keepable and
		// autoOffline, with one sent row (w1) and one unsent row (w2).
		File file = app().getDatabasePath("headline.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE ldw (id INTEGER PRIMARY KEY AUTOINCREMENT, wid VARCHAR, ctag VARCHAR, hash INTEGER, refer VARCHAR, isSend INTEGER)");
		old.execSQL("INSERT INTO ldw (wid, ctag, hash, refer, isSend) VALUES ('w1', 'c', 1, 'pmain', 1)");
		old.execSQL("INSERT INTO ldw (wid, ctag, hash, refer, isSend) VALUES ('w2', 'c', 2, 'pmain', 0)");
		old.setVersion(1);
		old.close();
		// A launch count of 5 shows whether the upgrade reset it: a result of 1 means it restarted
		// and then counted this launch.
		PrefsUtil.saveIntPrefs("flag_app_launch_count", 5);

		Robolectric.buildActivity(LaunchActivity.class).setup();

		// The upgrade dropped the old count before this launch was counted.
		assertEquals(1, PrefsUtil.getIntPrefs("flag_app_launch_count", 0));
		// Settings.sysInit cleaned the sent row; the unsent one has the new columns.
		List<LdwEvent> rows = LdwEventDao.getInstance().getBySend("pmain");
		assertEquals(1, LdwEventDao.getInstance().getAll(LdwEvent.class).size());
		assertEquals("w2", rows.get(0).wid);
		LdwEvent ldw = rows.get(0);
		ldw.position = 4;
		ldw.autoOffline = 1;
		// Writing the new columns and reading them back shows the upgrade added them.
		LdwEventDao.getInstance().update(ldw);
		assertEquals(4, LdwEventDao.getInstance().getBySend("pmain").get(0).position);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Selecting the new columns by name fails if any is missing.
		Cursor c = db.rawQuery("SELECT position, offlineable, keepable, autoOffline FROM ldw", null);
		assertEquals(4, c.getColumnCount());
		c.close();
		assertTrue(db.getVersion() > 1);
		db.close();
	}

	/** A list adapter of the app, as BrowserListAdapter and the others report their rows. */
	static class Rows extends VideoListAdapter<Video> {
		Rows(Context context) {
			super(context);
		}

		void show(Video video, int position) {
			// Records one impression under refer "ptest" for the given position, as the app's
			// adapters do.
			analyticsScanedWids(video, "ptest", position, 0, 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}

	@Test
	public void impressionsAreReportedOncePerFiveAndClearedAtStart() throws Exception {
		Rows rows = new Rows(app());
		for (int i = 0; i < 6; i++) {
			Video v = new Video();
			v.wid = "w" + i;
			v.ctag = "t" + i;
			rows.show(v, i);
			// After the fifth the batch went out and the sixth starts a new one.
			assertEquals(i == 4 ? 0 : (i + 1) % 5, LdwEventDao.getInstance().getBySend("ptest").size());
		}
		// Sending is asynchronous, so the test waits until the server has recorded an analytics
		// request.
		Analytics.getInstance().flush();
		waitFor("analytics", () -> !server.requests("/analytics.json").isEmpty());
		int reports = 0;
		for (Map<String, String> r : server.requests("/analytics.json")) {
			String events = r.get("events");
			int at = events.indexOf("refer:ptest");
			while (at >= 0) {
				reports++;
				// Each entry joins wid, ctag and the position-led values with '#', and entries are
				// separated by '~'; all five first rows appear in that single report.
				assertTrue(events.contains("w0#t0#0_0_1_0~w1#t1#1_0_1_0~w2#t2#2_0_1_0~w3#t3#3_0_1_0~w4#t4#4_0_1_0~"));
				at = events.indexOf("refer:ptest", at + 1);
			}
		}
		// Counts every "refer:ptest" across all recorded requests, so a resend or a split batch
		// would fail here.
		assertEquals(1, reports);

		// Only w5, the row never sent in a batch, survives the clear.
		Settings.clearBeforeScandWids();
		List<LdwEvent> left = LdwEventDao.getInstance().getAll(LdwEvent.class);
		assertEquals(1, left.size());
		assertEquals("w5", left.get(0).wid);
	}

	@Test
	public void historyPutsAReplayedVideoFirstAndFindsByTitle() throws Exception {
		Video cats = video("c1", "Cats at home");
		// Cats is saved twice to act as a replay; the list below shows it once and first.
		for (Video v : new Video[] { cats, video("d1", "Dogs outside"), cats }) {
			// As PlayFragment records each start.
			HisVideoDao.getInstance().save(new HisVideo(v));
			// The real sleep and the shadow clock advance give each save a later time, keeping the
			// order deterministic.
			Thread.sleep(2);
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
		}
		ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class).setup();
		HistoryActivity activity = c.get();
		assertEquals("[c1, d1]", wids(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.v_fav_tip).getVisibility());

		((EditText) activity.findViewById(R.id.et_search_fav)).setText("Dog");
		// Advances the main looper 600 ms so work posted from the text change runs before the list
		// is read.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals("[d1]", wids(activity));
		// Driving the activity through destroy before the second visit is what makes the tip count
		// as seen.
		c.pause().stop().destroy();

		// Seen once: a new visit shows no "newly watched" tip.
		HistoryActivity again = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.v_fav_tip).getVisibility());
	}

	/**
	 * Header or other non-Video rows are skipped, leaving only the wids in list order.
	 */
	private static String wids(HistoryActivity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.sov_favorite_list)).getAdapter();
		List<String> wids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Video) {
				wids.add(((Video) adapter.getItem(i)).wid);
			}
		}
		return wids.toString();
	}

	@Test
	public void feedbackContactMustBeAPhoneOrQQNumber() throws Exception {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText contact = (EditText) activity.findViewById(R.id.et_fb_contact);
		View send = activity.findViewById(R.id.btn_action);
		String bad = activity.getString(R.string.contact_bad_format);
		// Letters, too few digits or the wrong hyphen grouping each get the bad-format toast.
		for (String text : new String[] { "abc", "01234", "010-6234", "138-1234-5678" }) {
			contact.setText(text);
			send.performClick();
			assertEquals(text, bad, ShadowToast.getTextOfLatestToast());
		}
		// 26 digits trips the length check, which has its own message.
		contact.setText("12345678901234567890123456");
		send.performClick();
		assertEquals("联系方式过长", ShadowToast.getTextOfLatestToast());
		// A rejected contact is neither saved nor closes the screen.
		assertNull(PrefsUtil.getStringPrefs("flag_feedback_contact", null));
		assertFalse(activity.isFinishing());

		// An area code, hyphen and eight digits pass; the contact is saved at once, before
		// sending.
		contact.setText("010-62345678");
		send.performClick();
		assertEquals("010-62345678", PrefsUtil.getStringPrefs("flag_feedback_contact", null));
		// The screen finishes only after sending, so this waits for the request to reach the
		// server.
		waitFor("the feedback to be sent", activity::isFinishing);
		assertEquals("010-62345678", server.requests("/send.json").get(0).get("contact"));
	}
}
