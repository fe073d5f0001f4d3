/*
 * Stores one backup record per package in the backupInfo table through the content provider, and
 * gives DataBaseColumns the column definitions it needs to build that table's CREATE statement.
 * saveBackup updates the package's row or inserts one, and takes the game name from the package's
 * gameInfo row when that row exists. deleteBackup removes the backup file on disk and then its
 * row.
 */
package org.weltedex.gamehack.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BackupColumns extends DataBaseColumns {

	public static final Uri contentUri = Uri.parse(DBProvider.SCHEME + "://"
			+ DBProvider.AUTHORITY + "/" + DBProvider.BACKUP_INFO_PATH);

	/**
	 * Maps each column name to its SQL type and is read only through getColumns. packageName is
	 * unique, so each package has at most one backup row.
	 */
	private static Map<String, String> columns = new HashMap<String, String>(8);

	static {
		columns.put(_ID, "integer primary key autoincrement");
		// 备份文件路径
		columns.put("filepath", "text");
		// 备份时间
		columns.put("backupTime", "timestamp");
		// 包名
		columns.put("packageName", "text  unique not null");
		/** 版本号 */
		columns.put("versionCode", "integer");
		/** 版本名称 */
		columns.put("versionName", "text");
		// 游戏名字
		columns.put("name", "text");

		columns.put("type", "integer");

	}

	/**
	 * Tries an update first and inserts only when no row matched, so a repeat call overwrites the
	 * earlier backup rather than clashing with the unique packageName. backupTime is set to the
	 * current epoch milliseconds.
	 */
	public static void saveBackup(Context context, String packageName,
			String versionName, int versionCode, String filePath,
			String defaultName, int type) {
		ContentResolver resolver = context.getContentResolver();
		String where = "packageName" + "=?";
		String[] selectionArgs = { packageName };
		Cursor cursor = resolver.query(ModificationColumns.contentUri, null, where, selectionArgs,
				null);
	
		// A name stored in the gameInfo table for the same package takes precedence over
		// defaultName.
		if (cursor.moveToNext()) {
			defaultName = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("name", defaultName);
		values.put("versionCode", versionCode);
		values.put("versionName", versionName);
		values.put("filepath", filePath);
		values.put("backupTime", System.currentTimeMillis());
		values.put("type", type);
		int ret = resolver.update(contentUri, values, where, selectionArgs);
		if (ret == 0) {
			// 插入新记录
			values.put("packageName", packageName);
			resolver.insert(contentUri, values);
		}
	}

	public final static boolean deleteBackup(Context context, String packageName) {
		boolean ret = false;
		ContentResolver cr = context.getContentResolver();
		String where = "packageName" + "=?";
		String[] selectionArgs = { packageName };
		String[] projection = new String[] { "filepath" };
		Cursor cursor = cr
				.query(contentUri, projection, where, selectionArgs, null);
		// Returns true only when a row existed and the delete removed at least one row. The file
		// is deleted before the row, and the result of File.delete is not checked.
		if (cursor != null && cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex("filepath"));
			new File(path).delete();
			cursor.close();
			int delNum = cr.delete(contentUri, where, selectionArgs);
			if (delNum > 0) {
				ret = true;
			}
		} else {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	@Override
	public String getTableName() {
		return "backupInfo";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}

}
