/*
 * Base for the Robolectric tests. Before each test it starts a BackendServer and points the app at
 * it through system properties; after each test it clears those properties and stops the server.
 * Tests drive the app and use waitFor, which idles the main looper and parks between checks, to
 * wait for work done on other threads. The other helpers fake a network type, find popup menu
 * items, write offline video files and build or read Video rows.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;

import backend.BackendServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: the backend replacement as the server for each test, the wait, a few lookups. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
	/**
	 * A fresh server for each test. A test may stop it and set it to null, which stopServer allows
	 * for.
	 */
	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(0);
		pointAt(server);
	}

	@After
	public void stopServer() {
		// Cleared first so the next test starts without the proxy and server properties.
		clearSettings();
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Points the app at the replacement: headline.server for the library stand-in, the JVM's http
	 * proxy for the app's plain URL fetches (loopback stays direct), and URLConnection.getContent
	 * answering as on Android, with the connection's input stream (set once per JVM).
	 */
	static void pointAt(BackendServer server) {
		System.setProperty("headline.server", server.baseUrl());
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is the server's own port, so a base URL on port 54321 gives "54321".
		// Absolute URLs naming other hosts then reach the replacement.
		System.setProperty("http.proxyPort", String.valueOf(URI.create(server.baseUrl()).getPort()));
		try {
			// URLConnection accepts this factory once per JVM and throws an Error on later calls,
			// which the catch below absorbs.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// an earlier test of this JVM set it
		}
	}

	static void clearSettings() {
		System.clearProperty("headline.server");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	protected static void waitFor(BooleanSupplier condition) {
		waitFor("the condition", condition);
	}

	/** Runs the main looper (its clock held) until the condition holds; threads go on meanwhile. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// 1500 rounds of a 10 ms park give a budget of about 15 seconds, plus the time spent
		// idling and checking, after which the test fails.
		for (int i = 0; i < 1500; i++) {
			// Runs tasks that other threads have posted to the main thread, so their results are
			// visible to the condition.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// not Thread.sleep, which would move the looper's clock on
			LockSupport.parkNanos(10000000L);
		}
		fail("timed out waiting for " + what);
	}

	/** The address of a replacement that no longer answers. */
	protected static String deadServer() {
		BackendServer dead = BackendServer.start(0);
		dead.stop();
		return dead.baseUrl();
	}

	/** The item of the open item menu with that text, null when the menu doesn't list it. */
	protected static View menuItem(int text) {
		// Idled first so that a popup shown by a posted task is already open.
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup container = (ViewGroup) popup.getContentView().findViewById(R.id.v_menu_container);
		String label = RuntimeEnvironment.getApplication().getString(text);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (label.equals(((TextView) container.getChildAt(i)).getText().toString())) {
				return container.getChildAt(i);
			}
		}
		return null;
	}

	/** Sets the connected network of that type (null: none). */
	protected static void setNetwork(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A complete video in the folder: segments of that size (first byte the index), then its done marker; returns the last segment's bytes. */
	protected static byte[] writeVideo(String dir, String wid, int segments, int size) throws IOException {
		// One buffer serves every segment with only its first byte changed, so the returned array
		// holds segments - 1 there: 3 segments write first bytes 0, 1 and 2 and return 2. A size
		// of 0 fails at data[0] once any segment is written.
		byte[] data = new byte[size];
		for (int i = 0; i < segments; i++) {
			data[0] = (byte) i;
			FileOutputStream out = new FileOutputStream(FileHelper.getSegmentFile(dir, wid, i));
			out.write(data);
			out.close();
		}
		// createNewFile returns false when the marker already exists, so the folder must not
		// already hold a done video with that wid.
		assertTrue(FileHelper.getDoneFile(dir, wid).createNewFile());
		return data;
	}

	/** The rows of a list, a video as its wid. */
	protected static List<String> wids(List<?> rows) {
		List<String> out = new ArrayList<String>();
		for (Object o : rows) {
			// Rows that are not Videos, such as the list's tag strings, must be Strings or the
			// cast throws.
			out.add(o instanceof Video ? ((Video) o).wid : (String) o);
		}
		return out;
	}

	protected static Video video(String wid, String title) {
		Video v = new Video();
		v.wid = wid;
		v.title = title;
		v.duration = 60;
		return v;
	}
}
