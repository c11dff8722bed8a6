/*
 * Reacts to each broadcast it receives by registering again the flush, download and
 * message-polling schedules through Settings. On a connectivity change it also initializes WParser
 * again when connected, then starts or stops DownloadHelper depending on whether NetworkUtil
 * reports the network as stable.
 */
package com.belvilor.android.headline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.parser.WParser;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.headline.config.Settings;

public class ChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.d("---------------ChangeReceiver.action: " + action);
		// These registrations run for every action, not only for connectivity changes.
		Settings.registFlushEvents(context);
		Settings.registZeromDownload(context);
		Settings.registMessagePolling(context);
		
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			changeNet(context);

		} 
	}

	/**
	 * 网络改变
	 * 
	 */
	private void changeNet(Context context) {
		// 判断是否联网
		if (NetworkUtil.isConnected(context)) {
			WParser.getInstance().init();
		}

		// This check is made independently of the connection test above, so downloads stop
		// whenever isStabled is false and start otherwise.
		if (!NetworkUtil.isStabled(context)) {
			DownloadHelper.getInstance().stop();
		} else {
			DownloadHelper.getInstance().start();
		}
	}

}
