package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belvilor.android.headline.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start(0);
		System.setProperty("headline.server", server.baseUrl());
	}

	@After
	public void tearDown() {
		System.clearProperty("headline.server");
		server.stop();
	}

	private static void waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 200 && !c.ok(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue(c.ok());
	}

	private interface Condition {
		boolean ok();
	}

	@Test
	public void homeLoadsTodaysEdition() throws Exception {
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Condition() {
			public boolean ok() {
				return home.mBrowserAdapter.getCount() > 0;
			}
		});
		assertEquals(MainActivity.mCurrentVideoTag, home.mBrowserAdapter.getList().get(0));
		View tag = home.mBrowserAdapter.getView(0, null, home.mBrowserListView);
		assertEquals(home.getDateVersionStr(System.currentTimeMillis()), ((TextView) tag.findViewById(R.id.tv_video_tag)).getText().toString());
	}
}
