/*
 * Exercises video sharing from a home-list row and app sharing from the share screen, then checks
 * what each share SDK class recorded and which analytics events were logged. Every test starts
 * from setUp, which nulls the static fields those SDK classes record into and empties the live
 * analytics event list. Helpers open screens, tap a row's share image or a grid cell, and idle the
 * main looper so the resulting dialog, toast or request exists before asserting. The event helpers
 * read the Analytics singleton's private list by reflection and turn each event's "params" array
 * into strings, so assertions compare plain lists like "target:2".
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.share.Sharer;
import com.belvilor.android.headline.share.sina.SinaAgent;
import com.belvilor.android.headline.ui.MainActivity;
import com.belvilor.android.headline.ui.ShareAppActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sharing a video from a home row and sharing the app from the share screen, through the share
 * SDKs' stand-ins (they sign nobody in and remember what they were asked for).
 */
public class ShareJobsTest extends BackendTestCase {
	/**
	 * Application context from Robolectric, used to resolve the expected strings and to reach
	 * system services and the package manager.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// These recorder fields are static and outlive a single test, so each is nulled here;
		// without it the assertNull checks could see a request left by an earlier test.
		IWXAPI.lastReq = null;
		Tencent.lastCall = null;
		Tencent.lastParams = null;
		SsoHandler.lastAuth = null;
		AsyncWeiboRunner.lastUrl = null;
		AsyncWeiboRunner.lastParams = null;
		// events() returns the live list held by Analytics, so clearing it here also clears what
		// the app has recorded so far.
		events().clear();
	}

	@Test
	public void shareFromHomeRowOffersTargetsAndSendsTheChosenOne() throws Exception {
		MainActivity main = openHome();
		Video video = firstVideo(main);
		// a stored QQ login, so the QQ choice shares instead of signing in
		PrefsUtil.saveLongPrefs("tencent_expires_in", System.currentTimeMillis() + 3600000L);

		// The dialog lists the five video targets in this order; its positions are not the target
		// codes reported in analytics.
		AlertDialog dialog = clickRowShare(main, video);
		assertEquals(Arrays.asList("分享给微信好友", "分享到微信朋友圈", "分享到微博", "分享到QQ", "分享到QQ空间"),
				labels(dialog.getListView().getAdapter()));
		// Position 3 is the QQ entry; the "sv" event below reports it as target:2, so position and
		// target code differ.
		shadowOf(dialog).clickOnItem(3);

		assertEquals("shareToQQ", Tencent.lastCall);
		Bundle sent = Tencent.lastParams;
		assertEquals(video.title, sent.getString("title"));
		assertEquals(app.getString(R.string.weixi_app_about), sent.getString("summary"));
		assertEquals("http://www.videosite.example/vshare/index.php?appname=headline&wid=" + video.wid, sent.getString("targetUrl"));
		assertEquals(Sharer.shareVideoImgUrl + video.wid, sent.getString("imageUrl"));
		// The tid param is empty, refer is "phome" for the home row, and target is the share
		// channel's code.
		assertEquals(Arrays.asList("wid:" + video.wid, "tid:", "refer:phome", "target:2"), lastEvent("sv"));

		// Moments gets the same page with the Moments scene
		shadowOf(clickRowShare(main, video)).clickOnItem(1);
		// Dialog position 1 is Moments, reported as target:1, and it produces a WeChat request
		// with the Timeline scene rather than a QQ call.
		SendMessageToWX.Req req = IWXAPI.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(video.title, req.message.title);
		assertEquals(Sharer.shareVideoUrl + video.wid, req.message.mediaObject.webpageUrl);
		assertEquals(Arrays.asList("wid:" + video.wid, "tid:", "refer:phome", "target:1"), lastEvent("sv"));

		// Weibo, signed in: the post carries the video's share picture
		PrefsUtil.saveStringPrefs("sinawb_access_token", "tok");
		PrefsUtil.saveLongPrefs("sinawb_expires_in", System.currentTimeMillis() + 3600000L);
		shadowOf(clickRowShare(main, video)).clickOnItem(2);
		// The Weibo post is sent off the test thread, so the test polls until the runner has
		// recorded a URL.
		waitFor(() -> AsyncWeiboRunner.lastUrl != null);
		assertEquals("https://api.weibo.com/2/statuses/upload.json", AsyncWeiboRunner.lastUrl);
		// upload.json with a Bitmap "pic" means the share picture was fetched before posting.
		assertTrue(AsyncWeiboRunner.lastParams.get("pic") instanceof Bitmap);

		// a picture slow to come: the tap returns at once, and the post follows, as text when it fails
		AsyncWeiboRunner.lastUrl = null;
		// The latch keeps the slow connection open until the test has checked that the tap
		// returned.
		CountDownLatch tapped = new CountDownLatch(1);
		// Port 0 lets the OS pick a free port, which is read back below.
		ServerSocket slow = new ServerSocket(0);
		new Thread(() -> {
			// Accepts one connection and holds it without answering until the latch opens or five
			// seconds pass, then closes the server socket, so that request stalls and then fails.
			try (Socket s = slow.accept()) {
				tapped.await(5, TimeUnit.SECONDS);
				slow.close();
			} catch (Exception e) {
			}
		}).start();
		// With the HTTP proxy port set to the stalling socket, the picture request for the next
		// tap is expected to hang there.
		System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
		shadowOf(clickRowShare(main, video)).clickOnItem(2);
		// Still null right after the click, so the tap did not wait for the picture.
		assertNull(AsyncWeiboRunner.lastUrl);
		tapped.countDown();
		waitFor(() -> AsyncWeiboRunner.lastUrl != null);
		// After the socket closes and the picture fails, the post goes to update.json, the
		// text-only endpoint.
		assertEquals("https://api.weibo.com/2/statuses/update.json", AsyncWeiboRunner.lastUrl);
	}

	@Test
	public void shareFromHomeRowWhenOfflineOnlySaysSo() throws Exception {
		MainActivity main = openHome();
		Video video = firstVideo(main);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		// Position 0 is the first WeChat entry; offline, it sends no WeChat request and logs no
		// "sv" event, only the network-error toast.
		shadowOf(clickRowShare(main, video)).clickOnItem(0);

		assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertNull(IWXAPI.lastReq);
		assertNull(lastEvent("sv"));
	}

	@Test
	public void shareScreenListsTargetsInOrderAndEachReachesItsService() throws Exception {
		// Stored QQ and Weibo logins let the QQ and Weibo cells share directly instead of asking
		// to sign in.
		PrefsUtil.saveLongPrefs("tencent_expires_in", System.currentTimeMillis() + 3600000L);
		PrefsUtil.saveStringPrefs("sinawb_access_token", "tok");
		PrefsUtil.saveLongPrefs("sinawb_expires_in", System.currentTimeMillis() + 3600000L);
		ShareAppActivity screen = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_shares);
		assertEquals(Arrays.asList("微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "蓝牙邀请"), labels(grid.getAdapter()));
		String appName = app.getString(R.string.app_name);
		String about = app.getString(R.string.weixi_app_about);

		// Each click idles the main looper, so the request is recorded before the next assertion.
		click(grid, 0);
		assertEquals(app.getString(R.string.weixin_appid), IWXAPI.registeredAppId);
		SendMessageToWX.Req req = IWXAPI.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(appName, req.message.title);
		assertEquals(about, req.message.description);
		assertEquals(ShareAppActivity.SHARE_APP_URL, req.message.mediaObject.webpageUrl);
		// The app icon thumbnail travels with the WeChat friends message.
		assertNotNull(req.message.thumbData);

		click(grid, 1);
		req = IWXAPI.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// Moments swaps the fields: the about text becomes the title and the app name the
		// description.
		assertEquals(about, req.message.title);
		assertEquals(appName, req.message.description);

		// The share image URL is the IMAGE_URL format filled with the client tag.
		String image = String.format(ShareAppActivity.IMAGE_URL, Config.CLIENT_TAG);
		click(grid, 2);
		assertEquals("shareToQQ", Tencent.lastCall);
		assertEquals(image, Tencent.lastParams.getString("imageUrl"));
		assertEquals(ShareAppActivity.SHARE_APP_URL, Tencent.lastParams.getString("targetUrl"));

		click(grid, 3);
		assertEquals("shareToQzone", Tencent.lastCall);
		// Qzone takes image URLs as a string list and a req_type of 1, unlike the QQ share's
		// single string.
		assertEquals(Arrays.asList(image), Tencent.lastParams.getStringArrayList("imageUrl"));
		assertEquals(1, Tencent.lastParams.getInt("req_type"));

		click(grid, 4);
		assertEquals("https://api.weibo.com/2/statuses/upload.json", AsyncWeiboRunner.lastUrl);
		// The Weibo status is the about text followed directly by the share URL, with no
		// separator.
		assertEquals(about + ShareAppActivity.SHARE_APP_URL, AsyncWeiboRunner.lastParams.get("status"));
		assertEquals("tok", AsyncWeiboRunner.lastParams.get("access_token"));
		assertTrue(AsyncWeiboRunner.lastParams.get("pic") instanceof Bitmap);

		List<String> targets = new ArrayList<String>();
		for (JsonObject e : matching("sva")) {
			targets.add(params(e).get(0));
		}
		// Grid positions 0 to 4 map to target codes 0, 1, 2, 4, 3: Qzone at position 3 reports 4
		// and Weibo at position 4 reports 3.
		assertEquals(Arrays.asList("target:0", "target:1", "target:2", "target:4", "target:3"), targets);
		// The second param of each "sva" event is the share screen's refer, "psaaa".
		assertEquals("refer:psaaa", lastEvent("sva").get(1));
	}

	@Test
	public void bluetoothInviteSendsApkToBluetoothAppOrToastsWithoutOne() throws Exception {
		ShareAppActivity screen = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		// Registers a Bluetooth app that handles SEND for any type, so the invite has an app to
		// hand the file to.
		Intent send = new Intent("android.intent.action.SEND").setType("*/*");
		ResolveInfo bt = new ResolveInfo();
		bt.activityInfo = new ActivityInfo();
		bt.activityInfo.packageName = "com.android.bluetooth";
		bt.activityInfo.name = "com.android.bluetooth.opp.LauncherActivity";
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = bt.activityInfo.packageName;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		// The package must be installed as well as resolvable for the app to find it.
		shadowOf(app.getPackageManager()).installPackage(pkg);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, bt);
		GridView grid = (GridView) screen.findViewById(R.id.gv_shares);

		click(grid, 5);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(bt.activityInfo.name, sent.getComponent().getClassName());
		// The invite sends the app's own installed APK, so the expected stream is the file at its
		// sourceDir.
		String apk = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).applicationInfo.sourceDir;
		assertEquals(Uri.fromFile(new File(apk)), sent.getParcelableExtra("android.intent.extra.STREAM"));
		assertNotNull(lastEvent("bsc"));
		// Bluetooth reports target:7, though it sits at grid position 5.
		assertEquals(Arrays.asList("target:7", "refer:psaaa"), lastEvent("sva"));

		// Clearing events here means a "bsc" found below could only come from the second click.
		events().clear();
		// With Bluetooth unsupported the click shows a toast and neither starts an activity nor
		// logs "bsc".
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		click(grid, 5);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.blutooth_not_support)));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(lastEvent("bsc"));
	}

	@Test
	public void shareWithoutTokenAsksToSignInAndSendsNothingWhenCancelled() throws Exception {
		ShareAppActivity screen = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_shares);

		// No Weibo token is saved in this test, so the tap starts SSO with the app key and scope
		// and posts nothing.
		click(grid, 4);
		assertEquals(app.getString(R.string.sina_wb_appkey), SsoHandler.lastAuth.appKey);
		assertEquals(SinaAgent.SCOPE, SsoHandler.lastAuth.scope);
		assertNull(AsyncWeiboRunner.lastUrl);

		// Without a stored QQ login the QQ cell calls login and sends no share params.
		click(grid, 2);
		assertEquals("login", Tencent.lastCall);
		assertNull(Tencent.lastParams);
	}

	/**
	 * Returns only after the home list holds at least one video, failing if it never arrives.
	 */
	private MainActivity openHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> firstVideo(main) != null);
		assertNotNull(firstVideo(main));
		return main;
	}

	/**
	 * Skips non-Video rows in the adapter and returns null when the list has no video yet.
	 */
	private static Video firstVideo(MainActivity main) {
		for (Object o : main.mBrowserAdapter.getList()) {
			if (o instanceof Video) {
				return (Video) o;
			}
		}
		return null;
	}

	private static AlertDialog clickRowShare(MainActivity main, Video video) {
		// indexOf matches by equals; the view is then built fresh for that position instead of
		// taken from the screen.
		int position = main.mBrowserAdapter.getList().indexOf(video);
		main.mBrowserAdapter.getView(position, null, null).findViewById(R.id.img_share).performClick();
		// The dialog is shown through the main looper, so it is idled before the latest dialog is
		// read.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(GridView grid, int index) {
		// Passes a null view and uses the index as the item id; the app's click handler is
		// expected to read only the position.
		grid.performItemClick(null, index, index);
		ShadowLooper.idleMainLooper();
	}

	private static List<String> labels(ListAdapter adapter) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every adapter item must be an AppInfo, or the cast fails.
			labels.add(((AppInfo) adapter.getItem(i)).label);
		}
		return labels;
	}

	@SuppressWarnings("unchecked")
	private static List<JsonObject> events() throws Exception {
		// Reads the private field by name, so renaming mEvents in Analytics breaks every event
		// assertion.
		Field f = Analytics.class.getDeclaredField("mEvents");
		f.setAccessible(true);
		return (List<JsonObject>) f.get(Analytics.getInstance());
	}

	private static List<JsonObject> matching(String name) throws Exception {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject e : events()) {
			// An event without a "name" member would throw here.
			if (name.equals(e.get("name").getAsString())) {
				found.add(e);
			}
		}
		return found;
	}

	/** The params of the last event of that name, or null when none was recorded. */
	private static List<String> lastEvent(String name) throws Exception {
		List<JsonObject> found = matching(name);
		return found.isEmpty() ? null : params(found.get(found.size() - 1));
	}

	/**
	 * Each element of "params" must be a JSON primitive for getAsString to succeed.
	 */
	private static List<String> params(JsonObject event) {
		List<String> params = new ArrayList<String>();
		for (JsonElement p : event.getAsJsonArray("params")) {
			params.add(p.getAsString());
		}
		return params;
	}
}
