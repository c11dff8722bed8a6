/*
 * Checks a remote endpoint for a newer app version and prompts the user, and migrates the default
 * database on upgrade. checkBackgroundDate sends the install times, version code and launch count
 * in a GET request and hands a 200 response body to checkUpdate. checkUpdate asks the update
 * service to parse that body. A non-null result shows a non-cancelable dialog whose confirm button
 * starts the download, while a null result shows a toast only when the check came from settings.
 * updateBefore registers the database upgrade listener, which resets the launch count and adds
 * columns.
 */
package com.belvilor.android.headline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.support.ConnectionSource;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.db.Database;
import com.belvilor.android.framework.update.PartnerVertion;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.headline.config.Constants;
import com.belvilor.android.headline.config.ParamBuilder;
import com.belvilor.android.headline.config.WaquAPI;

public class UpdateUtil {
	public static void checkBackgroundDate(final Activity context, final boolean fromSettings) {
		ParamBuilder pb = new ParamBuilder();
		pb.append("app", Config.CLIENT_TAG);
		try {
			// If the package info cannot be read, the two install times are left out and the
			// request still goes ahead.
			PackageInfo pi = Application.getInstance().getPackageManager().getPackageInfo(context.getPackageName(), 0);
			pb.append("firstInstallTime", pi.firstInstallTime);
			pb.append("lastUpdateTime", pi.lastUpdateTime);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		pb.append("versionCode", Application.getInstance().getVersionCode());
		// Defaults to 0 when the key is unset, as it is right after updateBefore's listener
		// deletes it.
		pb.append("launchCount", PrefsUtil.getIntPrefs(Constants.FLAG_APP_LAUNCH_COUNT, 0));
		ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(pb.getParamList(), "https://appupdate.example/m/and"), new RequestListener() {
			@Override
			public void onComplete(int status, String data) {
				// Any other status ends the check silently, with no toast even when it came from
				// settings.
				if (status == 200) {
					checkUpdate(context, data, fromSettings);
				}
			}
		});
	}
	
	public static void checkUpdate(final Activity context, String data, final boolean fromSettings) {
		final PartnerVertion result = ServiceManager.getUpdateService().checkVersionSync(data);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if (result != null) {
			builder.setCancelable(false);
			builder.setTitle("升级提示");
			
			LinearLayout fLayout = new LinearLayout(context);
            fLayout.setOrientation(LinearLayout.VERTICAL);
            
            ScrollView sv = new ScrollView(context);
			ViewGroup.LayoutParams layoutParamSv = new ViewGroup.LayoutParams(
            		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sv.setLayoutParams(layoutParamSv);
            
            TextView tv = new TextView(context);
            // Replaces each literal pair of characters, a backslash followed by n, with a real
            // line break, so such a pair in the description shows as two lines.
            tv.setText(result.description.replace("\\n", "\n"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            tv.setTextColor(Color.BLACK);
            tv.setPadding(20, 20, 20, 20);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            
            sv.addView(tv);
            fLayout.addView(sv);

            builder.setView(fLayout);
			
			builder.setPositiveButton(R.string.action_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							ServiceManager.getUpdateService().preDownload(context,
									R.layout.download_notification,
									R.id.down_pb,
									R.id.down_tv,
									R.id.down_img,
									R.drawable.app_icon,
									context.getString(R.string.update_failure),
									context.getString(R.string.update_success),
									context.getString(R.string.downloading),
									R.drawable.app_icon,
									context.getClass());
							// When mustUpdate is set, both buttons finish the calling activity, so
							// declining also closes that screen.
							if (result.mustUpdate) {
								context.finish();
							}
						}
					});

			builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					if (result.mustUpdate) {
						context.finish();
					}
				}
			});
			// Skips showing the dialog on an activity that is finishing, because the dialog window
			// could not be attached to it.
			if (!context.isFinishing()) {
				builder.create().show();
			}
			
		} else {
			if (fromSettings) {
				CommonUtil.showToast(context, "当前已经是最新版本", Toast.LENGTH_LONG);
			}
		}
		
	}
	
	public static void updateBefore() {
		ServiceManager.getDatabaseManager().openDatabase(Config.DEFAULT_DATABASE).setOnUpgradeListener(new Database.DatabaseOnUpgradeListener() {
			@Override
			public void onUpgrade(ConnectionSource connectionSource, SQLiteDatabase db) {
				//处理次数
				PrefsUtil.delete(Constants.FLAG_APP_LAUNCH_COUNT);
				// Each ALTER runs only if the previous one succeeded. For example, if the position
				// column already exists, the first statement throws and the other three columns
				// are never added.
				if (db.getVersion() == 1) {
					try {
						String sql = "ALTER TABLE ldw ADD position INTEGER";
						db.execSQL(sql);
						sql = "ALTER TABLE ldw ADD offlineable INTEGER";
						db.execSQL(sql);
						sql = "ALTER TABLE ldw ADD keepable INTEGER";
						db.execSQL(sql);
						sql = "ALTER TABLE ldw ADD autoOffline INTEGER";
						db.execSQL(sql);
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			}
		});
	}
}
