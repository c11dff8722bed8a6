/*
 * Tests the feedback features against the BackendServer replacement. It covers sending from
 * FeedbackActivity with its field checks, queueing a failed send and resending it on a broadcast,
 * and listing sessions in FeedbackCenterActivity. It also covers answering in
 * FeedbackSessionActivity and the poll that notifies about replies. server.requests reads back the
 * form fields the replacement received, and switching headline.server to deadServer() makes one
 * step fail. The floating badge test needs no server.
 */
package com.belvilor.android.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.feedback.FbFloatingWindowService;
import com.belvilor.android.headline.feedback.Feedback;
import com.belvilor.android.headline.feedback.FeedbackDao;
import com.belvilor.android.headline.ui.FeedbackActivity;
import com.belvilor.android.headline.ui.FeedbackCenterActivity;
import com.belvilor.android.headline.ui.FeedbackSessionActivity;
import com.belvilor.android.headline.ui.LaunchActivity;
import com.belvilor.android.headline.ui.extendviews.LinearListView;
import com.belvilor.android.headline.ui.extendviews.LoadStatusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Feedback: sending, the queue, the center and its sessions, polling, the floating badge. */
public class FeedbackJobsTest extends BackendTestCase {
	/**
	 * Runs the feedback poll at once by sending the handler the message it acts on.
	 */
	private static void poll() {
		TopApplication.getInstance().mHandler.sendEmptyMessage(TopApplication.WHAT_FEEDBACK_POLLING);
	}

	private static FeedbackActivity feedback(String contact, String text) {
		// The "pfbc" refer extra is what the send later reports as pageSource.
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent().putExtra("refer", "pfbc")).setup().get();
		((EditText) a.findViewById(R.id.et_fb_contact)).setText(contact);
		((EditText) a.findViewById(R.id.et_fb_content)).setText(text);
		return a;
	}

	/** A session of this device made on the server, answered once by the publisher. */
	private String answeredSession() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("info", "没有声音");
		// The device's MAC address as sid ties the session to this device, so the center lists it.
		form.put("sid", DeviceUtil.getMacAddress());
		HttpRequester requester = new HttpRequester();
		requester.setParams(form);
		assertEquals(200, ServiceManager.getNetworkService().postSync("http://feedback.example/send.json", requester));
		// Takes the replacement's first recorded session. The reply adds one answer from the
		// publisher, giving the two messages and the one unread reply that the tests below expect.
		String sessId = server.sessIds().get(0);
		assertTrue(server.reply(sessId, "已修复"));
		return sessId;
	}

	@Test
	public void sendingFeedbackPostsEveryFieldAndCloses() throws Exception {
		poll();
		// The poll fills the preset choices, which the form then shows as three checkboxes.
		waitFor(() -> !PrefsUtil.getStringPrefs("flag_fetch_feedback_info", "").isEmpty());
		FeedbackActivity a = feedback("13800138000", "画面太暗");
		LinearListView presets = (LinearListView) a.findViewById(R.id.llv_preset_info);
		assertEquals(3, presets.getChildCount());
		((CheckBox) presets.getChildAt(1).findViewById(R.id.cb_preset_info)).setChecked(true);
		// With the second preset checked, the send carries preInfoIds "2".
		a.findViewById(R.id.btn_action).performClick();
		waitFor(a::isFinishing);

		Map<String, String> sent = server.requests("/send.json").get(0);
		assertEquals("画面太暗", sent.get("info"));
		assertEquals("13800138000", sent.get("contact"));
		assertEquals("2", sent.get("preInfoIds"));
		assertEquals("pfbc", sent.get("pageSource"));
		// These device fields must be present; their values depend on the test device and are not
		// compared.
		for (String key : new String[] { "platform", "appName", "version", "mobileInfo", "sysInfo", "net", "sid" }) {
			assertTrue(key, sent.containsKey(key));
		}
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Sending queues the next feedback poll on the handler.
		assertTrue(TopApplication.getInstance().mHandler.hasMessages(TopApplication.WHAT_FEEDBACK_POLLING));
	}

	@Test
	public void badContactOrLongTextShakesAndSendsNothing() throws Exception {
		// "abc" is not a valid contact, so only the contact field shakes.
		FeedbackActivity a = feedback("abc", "好");
		EditText content = (EditText) a.findViewById(R.id.et_fb_content);
		a.findViewById(R.id.btn_action).performClick();
		assertNotNull(a.findViewById(R.id.et_fb_contact).getAnimation());
		assertNull(content.getAnimation());

		((EditText) a.findViewById(R.id.et_fb_contact)).setText("12345");
		// 501 characters is too long, so this time the content field shakes.
		content.setText(new String(new char[501]).replace('\0', 'x'));
		a.findViewById(R.id.btn_action).performClick();
		assertNotNull(content.getAnimation());
		// Real time passes and the main looper idles, so a send, if one had started, would have
		// been recorded.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertTrue(server.requests("/send.json").isEmpty());
		assertFalse(a.isFinishing());
	}

	@Test
	public void failedSendIsQueuedAndThePollResendsIt() throws Exception {
		// Sending to an address that no longer answers fails. The form still closes and keeps the
		// feedback in FeedbackDao.
		System.setProperty("headline.server", deadServer());
		FeedbackActivity a = feedback("", "稍后再发");
		a.findViewById(R.id.btn_action).performClick();
		waitFor(a::isFinishing);
		assertEquals(1, FeedbackDao.getInstance().getAll(Feedback.class).size());

		System.setProperty("headline.server", server.baseUrl());
		// This broadcast makes the app resend queued feedback; the queue empties once the live
		// server has it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("waqu_ra_action"));
		waitFor(() -> FeedbackDao.getInstance().getAll(Feedback.class).isEmpty());
		assertEquals("稍后再发", server.requests("/send.json").get(0).get("info"));
	}

	@Test
	public void centerListsSessionsAndASessionShowsMessagesAndReplies() throws Exception {
		String sessId = answeredSession();
		FeedbackCenterActivity c = Robolectric.buildActivity(FeedbackCenterActivity.class).setup().get();
		waitFor(() -> {
			ListView l = (ListView) c.findViewById(R.id.lv_fb_reply_list);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
		});
		ListView sessions = (ListView) c.findViewById(R.id.lv_fb_reply_list);
		View row = sessions.getAdapter().getView(0, null, sessions);
		// The badge shows the one unread reply.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_tip_size)).getText().toString());
		// the help page hands a link of another scheme to its app and stays
		WebView help = (WebView) c.findViewById(R.id.fb_common_webview);
		assertTrue(shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "tel:10086"));
		assertEquals(Uri.parse("tel:10086"), shadowOf(c).getNextStartedActivity().getData());
		// The click only records the started intent, so the session screen is built from it next.
		sessions.performItemClick(row, 0, 0);
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(FeedbackSessionActivity.class.getName(), open.getComponent().getClassName());

		FeedbackSessionActivity s = Robolectric.buildActivity(FeedbackSessionActivity.class, open).setup().get();
		ListView messages = (ListView) s.findViewById(R.id.lv_fb_reply_list);
		// Two messages: the first feedback and the publisher's reply.
		waitFor(() -> messages.getAdapter().getCount() == 2);
		EditText reply = (EditText) s.findViewById(R.id.et_fb_reply_content);
		// An empty reply shakes the field and sends nothing.
		s.findViewById(R.id.btn_fb_send).performClick();
		assertNotNull(reply.getAnimation());
		reply.setText("谢谢");
		s.findViewById(R.id.btn_fb_send).performClick();
		waitFor(s::isFinishing);
		List<Map<String, String>> sent = server.requests("/send.json");
		assertEquals(2, sent.size());
		assertEquals("谢谢", sent.get(1).get("info"));
		// The reply goes to the same session, identified by sessId.
		assertEquals(sessId, sent.get(1).get("sessId"));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
	}

	@Test
	public void sessionLoadErrorShowsTheErrorStateAndATapRetries() throws Exception {
		answeredSession();
		FeedbackCenterActivity c = Robolectric.buildActivity(FeedbackCenterActivity.class).setup().get();
		waitFor(() -> {
			ListView l = (ListView) c.findViewById(R.id.lv_fb_reply_list);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
		});
		ListView sessions = (ListView) c.findViewById(R.id.lv_fb_reply_list);
		// A null row view is enough, since the click is taken by position.
		sessions.performItemClick(null, 0, 0);
		Intent open = shadowOf(c).getNextStartedActivity();
		// The session load goes to a dead address and ends in the network error state.
		System.setProperty("headline.server", deadServer());
		FeedbackSessionActivity s = Robolectric.buildActivity(FeedbackSessionActivity.class, open).setup().get();
		LoadStatusView status = (LoadStatusView) s.findViewById(R.id.lsv_load_session);
		waitFor(() -> status.getStatus() == LoadStatusView.Status.STATUS_NET_ERROR);

		System.setProperty("headline.server", server.baseUrl());
		// Back on the live server, tapping the error image loads the session again.
		status.findViewById(R.id.iv_error_view).performClick();
		ListView messages = (ListView) s.findViewById(R.id.lv_fb_reply_list);
		waitFor(() -> messages.getAdapter().getCount() == 2);
		assertEquals(LoadStatusView.Status.STATUS_COMPLETION, status.getStatus());
	}

	@Test
	public void aReplyMakesThePollNotifyOrRefreshTheCenterOnTop() throws Exception {
		answeredSession();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		poll();
		waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FeedbackCenterActivity.class.getName(), open.getComponent().getClassName());

		FeedbackCenterActivity c = Robolectric.buildActivity(FeedbackCenterActivity.class, open).setup().get();
		// Opening the center fetches /lm.json once.
		waitFor(() -> server.requests("/lm.json").size() == 1);
		poll();
		// With the center open, the next poll fetches /lm.json again and posts no second
		// notification.
		waitFor(() -> server.requests("/lm.json").size() == 2);
		assertEquals(1, shadowOf(nm).size());

		// Opened from the notification as the only screen, leaving it goes to the launcher.
		c.finish();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("extra_polling_msg", 0));
	}

	@Test
	public void floatingBadgeShowsAndHidesItsCount() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FbFloatingWindowService badge = new FbFloatingWindowService(a);
		// The count label is a sibling of the bubble image in the same parent view.
		TextView count = (TextView) ((View) badge.getBubbleIv().getParent()).findViewById(R.id.tv_tip_size);
		badge.setCount(3);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("3", count.getText().toString());
		badge.setCount(0);
		// A zero count hides the label entirely rather than showing "0".
		assertEquals(View.GONE, count.getVisibility());
		badge.remove();
	}
}
