package com.belvilor.android.headline.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.AnalyticsInfo;
import com.belvilor.android.headline.UpdateUtil;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.config.Settings;

/**
 * The launcher: prepares the database and the background jobs, counts the launch, then hands its
 * extras (notification and polling) on to MainActivity.
 */
public class LaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Before anything opens the database, so the upgrade listener is in place.
		UpdateUtil.updateBefore();
		super.onCreate(savedInstanceState);
		Settings.sysInit(this);
		PrefsUtil.saveIntPrefs(Constants.FLAG_APP_LAUNCH_COUNT, PrefsUtil.getIntPrefs(Constants.FLAG_APP_LAUNCH_COUNT, 0) + 1);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}

	@Override
	public String getRefer() {
		return AnalyticsInfo.PAGE_FLAG_LAUNCH;
	}
}
