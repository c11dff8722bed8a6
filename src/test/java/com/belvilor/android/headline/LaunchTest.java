/*
 * Checks app start-up and process-wide state. The launch screen passes its notification extras on
 * to the home screen, counts each launch in prefs, and finishes. TopApplication keeps a stack of
 * live activities, which grows on create and shrinks on destroy. The uncaught-exception handler,
 * called directly, finishes every activity on that stack, kills the process and queues a
 * force-close event for analytics.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.components.NotificationHelp;
import com.belvilor.android.headline.ui.AboutActivity;
import com.belvilor.android.headline.ui.HistoryActivity;
import com.belvilor.android.headline.ui.LaunchActivity;
import com.belvilor.android.headline.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** Launch, the activity stack and the exit on an uncaught error. */
public class LaunchTest extends BackendTestCase {

	@Test
	public void launchCountsAndHandsItsExtrasToTheHome() {
		// All four extras must reach the home intent unchanged, including the int polling extra.
		Intent notice = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
				.putExtra(NotificationHelp.NOTIFICATION_EXTRA, "v001")
				.putExtra(NotificationHelp.NOTIFICATION_ACTION_KEY, NotificationHelp.ACTION_PLAY)
				.putExtra(NotificationHelp.NOTIFICATION_REFER, "pnotice")
				.putExtra("extra_polling_msg", 3);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, notice).setup().get();
		// The launch screen's only visible output is the intent it started, which this test reads
		// back.
		Intent home = shadowOf(launch).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("v001", home.getStringExtra(NotificationHelp.NOTIFICATION_EXTRA));
		assertEquals(NotificationHelp.ACTION_PLAY, home.getStringExtra(NotificationHelp.NOTIFICATION_ACTION_KEY));
		assertEquals("pnotice", home.getStringExtra(NotificationHelp.NOTIFICATION_REFER));
		assertEquals(3, home.getIntExtra("extra_polling_msg", 0));
		assertTrue(launch.isFinishing());
		// Each launch adds one to flag_app_launch_count; the second launch below, with no extras,
		// raises it to 2.
		assertEquals(1, PrefsUtil.getIntPrefs("flag_app_launch_count", 0));

		Robolectric.buildActivity(LaunchActivity.class).setup();
		assertEquals(2, PrefsUtil.getIntPrefs("flag_app_launch_count", 0));
		// The home screen is opened from the forwarded intent and then becomes the top of the
		// stack.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertSame(main, TopApplication.getInstance().getTopActivity());
	}

	@Test
	public void stackFollowsActivitiesAsTheyComeAndGo() {
		TopApplication app = TopApplication.getInstance();
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class).setup();
		assertEquals(2, app.stackSize());
		// The activity created last is on top.
		assertSame(history.get(), app.getTopActivity());

		// Destroying the lower activity removes it from the stack and leaves the top unchanged.
		about.pause().stop().destroy();
		assertEquals(1, app.stackSize());
		assertSame(history.get(), app.getTopActivity());
		history.pause().stop().destroy();
		// With the stack empty, getTopActivity returns null rather than throwing.
		assertEquals(null, app.getTopActivity());
	}

	@Test
	public void uncaughtErrorFinishesEveryActivityAndRecordsTheForceClose() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();

		// Calls the installed default handler directly, so the test thread itself does not die.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

		assertTrue(about.isFinishing());
		assertTrue(history.isFinishing());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Analytics.getInstance().flush();
		// The force-close event only reaches the server after the flush, and it arrives
		// asynchronously, hence the wait.
		waitFor(() -> server.requests("/analytics.json").toString().contains("\"fce\""));
		assertTrue(server.requests("/analytics.json").toString().contains("\"fce\""));
	}
}
