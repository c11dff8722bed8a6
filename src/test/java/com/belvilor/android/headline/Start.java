/*
 * Runs the real launch path under Robolectric against a local backend server, prints the home
 * list's entries and writes a 480×800 PNG of the home screen. LaunchActivity runs first and the
 * MainActivity it starts is built from that intent; settings and the server are restored in a
 * finally block even when a step fails.
 */
package com.belvilor.android.headline;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.headline.ui.LaunchActivity;
import com.belvilor.android.headline.ui.MainActivity;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, not a test: runs the app as a user does, under Robolectric, against the backend
 * replacement; prints the titles the home list shows and saves target/start.png.
 * Run: mvn -B test -Dtest=Start (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		// Points the app's backend settings at this server before any activity starts.
		BackendTestCase.pointAt(server);
		try {
			LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			// Builds MainActivity from the intent LaunchActivity started, as a real launch does.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
			// Polls up to 300 times at 50 ms, about 15 seconds, and carries on even if no video
			// arrived.
			for (int i = 0; i < 300 && main.mNowTimeVideos.isEmpty(); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			System.out.println("Home list:");
			for (Object o : main.mBrowserAdapter.getList()) {
				// Videos print by title; other rows print with toString in brackets.
				System.out.println(o instanceof Video ? "  " + ((Video) o).title : "[" + o + "]");
			}
			View decor = main.getWindow().getDecorView();
			// Laid out at the picture's size, with a moment for the covers to arrive.
			for (int i = 0; i < 40; i++) {
				decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				decor.layout(0, 0, 480, 800);
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			// Draws the laid-out window into the bitmap; without the measure and layout above the
			// views would have no size.
			decor.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen saved: " + png.getAbsolutePath());
		} finally {
			BackendTestCase.clearSettings();
			server.stop();
		}
	}
}
