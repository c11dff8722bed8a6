/*
 * Runs app start-up in sysInit: it resets preference flags, deletes cached folders on the first
 * launch only, and picks a default download resolution from screen density. It then clears stored
 * events through LdwEventDao and schedules four repeating alarms through AlarmSigner. The display
 * is set before the resolution default because that step reads ScreenUtil.DENSITY_DPI. Each
 * scheduling method can also be called alone to register its alarm again.
 */
package com.belvilor.android.headline.config;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.polling.AlarmSigner;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.headline.components.EventFlushService;
import com.belvilor.android.headline.receiver.HeadlineNoticeReceiver;
import com.belvilor.android.headline.service.AutoDownloadQueueService;

public class Settings {

	/**
	 *  系统初始化
	 */
	public static void sysInit(Context context) {
		initData();
		ScreenUtil.setDisplay(context);
		initDownloadResolu();
		clearBeforeScandWids();

		registFlushEvents(context);
		registMessagePolling(context);
		registZeromDownload(context);
		registHeadlineNotice(context);
	}

	private static void initData() {
		// Forced on at every start, so any earlier choice stored under this key is overwritten.
		PrefsUtil.saveBooleanPrefs(Constants.FLAG_AUTO_ZEROM_NEXT, true);
		// APP_INITED stays false only until the first sysInit, so the four folders are wiped on
		// the first start only; on later starts the flag is already true.
		if(!PrefsUtil.getBooleanPrefs(Constants.APP_INITED , false)) {
			PrefsUtil.saveBooleanPrefs(Constants.APP_INITED, true);
			FileHelper.deleteDir(FileHelper.getImagesDir());
			FileHelper.deleteDir(FileHelper.getOfflineDir());
			FileHelper.deleteDir(FileHelper.getKuaiChuanDir());
			FileHelper.deleteDir(FileHelper.getRealDownloadsDir());
		}
		// Cleared on every start, so an exit flag left from the previous session does not carry
		// over.
		PrefsUtil.saveBooleanPrefs(Constants.FLAG_APP_EXIT, false);
	}

	private static void initDownloadResolu() {
		// An existing choice is kept; only an unset or empty value gets a default.
		String resolu = PrefsUtil.getStringPrefs("flag_download_resolu", "");
		if(StringUtil.isNull(resolu)) {
			// DENSITY_XHIGH is 320 dpi: a 480 dpi screen gets SUPER and a 240 dpi screen gets
			// NORMAL.
			if(ScreenUtil.DENSITY_DPI >= DisplayMetrics.DENSITY_XHIGH) {
				PrefsUtil.saveStringPrefs("flag_download_resolu", DownloadUrlParser.Resolu.SUPER.toString());
			}else {
				PrefsUtil.saveStringPrefs("flag_download_resolu", DownloadUrlParser.Resolu.NORMAL.toString());
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private static void initStrictMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and up, a leaked SQLite or closable object is logged and then kills the
			// process.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects()
					.penaltyLog()
					.penaltyDeath()
					.build());
		}
	}

	/**
	 * 定时刷新和检测
	 */
	public static void registFlushEvents(Context context) {
		// First run is three minutes (180000 ms) from now, then again every three minutes.
		AlarmSigner.getInstance(context).setAlarmTimeForService(EventFlushService.class, System.currentTimeMillis() + 3 * 60 * 1000, 3 * 60 * 1000);
	}

	public static void registZeromDownload(Context context) {
		DownloadHelper.getInstance().start();
		// The DownloadHelper starts at once; the queue service first fires after one minute and
		// then every five minutes.
		AlarmSigner.getInstance(context).setAlarmTimeForService(AutoDownloadQueueService.class, System.currentTimeMillis() + 1 * 60 * 1000, 5 * 60 * 1000);
	}

	/**
	 * 消息轮询
	 */
	public static void registMessagePolling(Context context) {
		// The first broadcast comes one full interval from now, so no poll happens at start-up.
		AlarmSigner.getInstance(context).setAlarmTimeForBroadcast("waqu_ra_action", System.currentTimeMillis() + Config.POLLING_INTERVAL, Config.POLLING_INTERVAL);
	}

	public static void registHeadlineNotice(Context context) {
		AlarmSigner.getInstance(context).setAlarmTimeForBroadcast(HeadlineNoticeReceiver.HEADLINE_NOTICE_RECEIVER_ACTION, System.currentTimeMillis() + 1000 * 60 * 2, 5 * 60 * 1000);
	}	

	public static void clearBeforeScandWids() {
		LdwEventDao.getInstance().cleanBySend();
	}

}
