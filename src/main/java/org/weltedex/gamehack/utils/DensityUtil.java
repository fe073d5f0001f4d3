package org.weltedex.gamehack.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Small conversions: dp to pixels, lenient number parsing, joining, JSON and the clipboard.
 */
public class DensityUtil {
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static long parseLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static float parseFloat(String s, float def) {
		try {
			return Float.parseFloat(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The status of a server reply: a bare number, or the "status" of a JSON object. */
	public static int parseStatus(String reply, int def) {
		if (reply == null) {
			return def;
		}
		int status = parseInt(reply, Integer.MIN_VALUE);
		if (status != Integer.MIN_VALUE) {
			return status;
		}
		try {
			return new JSONObject(reply).optInt("status", def);
		} catch (JSONException e) {
			return def;
		}
	}

	/** The items separated by commas, as the engine's list commands take them. */
	public static String join(Object[] items) {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(item);
		}
		return sb.toString();
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String asString(Object o) {
		return String.valueOf(o);
	}

	public static <T> T fromJson(String json, Type type) {
		return new Gson().fromJson(json, type);
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
	}
}
