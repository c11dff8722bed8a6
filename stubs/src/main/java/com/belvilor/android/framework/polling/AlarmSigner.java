// Stand-in for the maker's library com.belvilor.android.framework (not available): repeating alarms through AlarmManager.
package com.belvilor.android.framework.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmSigner {

	private static AlarmSigner sInstance;

	private final Context mContext;

	private AlarmSigner(Context context) {
		mContext = context;
	}

	public static synchronized AlarmSigner getInstance(Context context) {
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new AlarmSigner(app);
		}
		return sInstance;
	}

	/** Starts the service at firstAt and then every interval ms; a new call replaces the alarm. */
	public void setAlarmTimeForService(Class<?> serviceClass, long firstAt, long interval) {
		Intent intent = new Intent(mContext, serviceClass);
		setRepeating(PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), firstAt, interval);
	}

	/** Broadcasts the action, with extra "package" = this app's package, at firstAt and then every interval ms. */
	public void setAlarmTimeForBroadcast(String action, long firstAt, long interval) {
		Intent intent = new Intent(action);
		intent.putExtra("package", mContext.getPackageName());
		setRepeating(PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), firstAt, interval);
	}

	private void setRepeating(PendingIntent operation, long firstAt, long interval) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstAt, interval, operation);
	}
}
