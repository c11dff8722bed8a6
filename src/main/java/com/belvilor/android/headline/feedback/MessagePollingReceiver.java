package com.belvilor.android.headline.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.headline.TopApplication;

/**
 * Receives the "waqu_ra_action" broadcast that Settings.registMessagePolling schedules and runs
 * the feedback poll and the resend of queued feedback through the application's handler.
 */
public class MessagePollingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TopApplication.getInstance().mHandler.sendEmptyMessage(TopApplication.WHAT_FEEDBACK_POLLING);
	}
}
