// Stand-in for the maker's library com.belvilor.android.framework (not available): the app's values in its default SharedPreferences.
package com.belvilor.android.framework.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvilor.android.framework.Application;

public class PrefsUtil {
	private static final String KEY_PROFILE = "flag_profile";
	/** The profile when none is stored: the edition the app ships for (women's theme). */
	private static final String DEFAULT_PROFILE = "headline";

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
	}

	/** The stored profile: it picks the theme and the feed's URL. */
	public static String getProfile() {
		return getStringPrefs(KEY_PROFILE, DEFAULT_PROFILE);
	}

	public static boolean getBooleanPrefs(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static int getIntPrefs(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static long getLongPrefs(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static String getStringPrefs(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void saveBooleanPrefs(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void saveIntPrefs(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static void saveLongPrefs(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	public static void saveStringPrefs(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void delete(String key) {
		prefs().edit().remove(key).commit();
	}
}
