/*
 * Static typed getters and setters over one private preferences file. Each call fetches the file
 * from the context, so this class holds no state of its own.
 */
package org.weltedex.gamehack.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: the same file as the raw getSharedPreferences("3.0sb_hacker") calls, keys unchanged.
 */
public class PrefsHelper {
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("3.0sb_hacker", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return getPrefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before it returns, unlike apply, so each put here blocks the
		// calling thread until the value is stored.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int def) {
		// The getters return def when the key is absent, and a key stored with another type throws
		// ClassCastException.
		return getPrefs(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long def) {
		return getPrefs(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return getPrefs(context).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}
}
