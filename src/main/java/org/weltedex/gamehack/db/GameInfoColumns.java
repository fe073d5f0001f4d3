/*
 * Keeps one game guide per package in the gamemodifyinfo table through the content provider.
 * saveGameInfo replaces any earlier row for the package. getGameModifyInfo decrypts the stored
 * text with DesCipher, parses it into a GameGuide with Gson and attaches the save time. The column
 * map is used by DataBaseColumns for table creation.
 */
package org.weltedex.gamehack.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.weltedex.gamehack.model2.GameGuide;
import org.weltedex.gamehack.utils.DesCipher;
import org.weltedex.gamehack.utils.Logger;

public class GameInfoColumns extends DataBaseColumns {
	public static final Uri contentUri = Uri.parse("content://"
			+ DBProvider.AUTHORITY + "/" + DBProvider.GAME_GUIDES_PATH);
	private static HashMap<String, String> columns = new HashMap<String, String>();
	static {
		columns.put(_ID, "integer primary key autoincrement");
		// 包名
		columns.put("pkg", "text unique not null");
		// 版本号
		columns.put("version", "text");
		// 保存时间
		columns.put("time", "text");
		// 游戏攻略
		columns.put("infos", "text");

	}

	/**
	 * Returns the number of rows removed, which is at most one because pkg is unique.
	 */
	public static int deleteByPackage(Context context, String pkg) {
		ContentResolver cr = context.getContentResolver();
		String where = "pkg" + "=?";
		String[] selectionArgs = { pkg };
		return cr.delete(contentUri, where, selectionArgs);
	}

	@Override
	public String getTableName() {
		return "gamemodifyinfo";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}

	/**
	 * Deleting first keeps the insert from clashing with the unique pkg column. infos is stored as
	 * given, while getGameModifyInfo passes it through DesCipher.decrypt. The version and time
	 * columns receive the version code and the epoch milliseconds.
	 */
	public final static void saveGameInfo(Context context, String packageName,
			int versionCode, String infos) {
		deleteByPackage(context, packageName);
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("pkg", packageName);
		values.put("version", versionCode);
		values.put("infos", infos);
		values.put("time", System.currentTimeMillis());
		cr.insert(contentUri, values);
	}

	/**
	 * Returns null for a null package, for no matching row, or for a null infos column. Otherwise
	 * it returns the guide from the first row, with its time set from the time column.
	 */
	public final static GameGuide getGameModifyInfo(Context context,
			String packageName) {
		GameGuide info = null;
		if (packageName != null) {
			ContentResolver cr = context.getContentResolver();
			String where = "pkg" + "=?";
			String[] selectionArgs = { packageName };
			String[] projection = new String[] { "time", "infos" };
			Cursor cursor = cr.query(contentUri, projection, where,
					selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {
				String infos = cursor.getString(cursor.getColumnIndex("infos"));
				if (infos != null) {
					String json = DesCipher.decrypt(infos, "gamehack");
					info = new Gson().fromJson(json, GameGuide.class);
					long time = cursor.getLong(cursor.getColumnIndex("time"));
					Logger.logInfo("time:" + time);
					info.setTime(time);
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return info;
	}
}
