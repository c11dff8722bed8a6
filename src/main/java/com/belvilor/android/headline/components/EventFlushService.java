/*
 * Short-lived service that, on each start, pushes pending analytics events if the device is online
 * and then stops itself. Before flushing it installs client info on the Analytics singleton when
 * none is set yet.
 */
package com.belvilor.android.headline.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.headline.AnalyticsInfo;

public class EventFlushService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("--------EventFlushService.onCreate");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void flushEvnet() {
		// Client info is created only when absent, so a flush started before the app set it still
		// has client data, and an existing one is kept.
		if (Analytics.getInstance().getClientInfo() == null) {
			Analytics.getInstance().setClientInfo(new AnalyticsInfo(this));
		}
		Analytics.getInstance().flush();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 根据当前网络状况刷新事件
		if(NetworkUtil.isConnected(this)){
			flushEvnet();
		}
		// Reached on every start, online or not, so the service does not stay running after the
		// check.
		stopService();
		return super.onStartCommand(intent, flags, startId);
	}

	private void stopService() {
		stopSelf();
	}

}
