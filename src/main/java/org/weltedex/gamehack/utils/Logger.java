/*
 * Thin wrappers over android.util.Log at the debug, info and error levels, all under the one tag.
 */
package org.weltedex.gamehack.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {
	private static final String TAG = "GameHack";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
}
