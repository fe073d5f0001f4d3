/*
 * Reads, appends and clears visit statistics rows in the statistics table through the content
 * provider, and maps each row to and from UserVisitInfo. It also gives DataBaseColumns the table's
 * column definitions for table creation.
 */
package org.weltedex.gamehack.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.weltedex.gamehack.collection.UserVisitInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionColumns extends DataBaseColumns {
	public static final Uri contentUri = Uri.parse(DBProvider.SCHEME + "://"
			+ DBProvider.AUTHORITY + "/" + DBProvider.STATISTICS_PATH);

	/**
	 * Every data column is text, including time, so values are stored and read back as strings.
	 */
	private static HashMap<String, String> columns = new HashMap<String, String>();
	static {
		columns.put(_ID, "integer primary key autoincrement");
		// 软件版本
		columns.put("version", "text");
		// 使用时间
		columns.put("time", "text");
		// 语言
		columns.put("language", "text");
		// 设备号
		columns.put("device_no", "text");
	}

	/**
	 * Returns every row in provider order, or null when the provider returns no cursor. An empty
	 * table gives an empty list, not null.
	 */
	public static List<UserVisitInfo> getStatistics(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(contentUri, null, null, null, null);
		List<UserVisitInfo> result = null;
		if (cursor != null) {
			result = new ArrayList<UserVisitInfo>();
			while (cursor.moveToNext()) {
				UserVisitInfo userVisitInfo = new UserVisitInfo();
				userVisitInfo.useTime = cursor.getString(cursor
						.getColumnIndex("time"));
				userVisitInfo.deviceLanguage = cursor.getString(cursor
						.getColumnIndex("language"));
				userVisitInfo.softVersion = cursor.getString(cursor
						.getColumnIndex("version"));
				userVisitInfo.imei = cursor.getString(cursor.getColumnIndex("device_no"));
				result.add(userVisitInfo);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns true when the provider returns a row URI. DBProvider returns null when SQLite
	 * reports that no row was inserted.
	 */
	public static boolean insertStatistics(Context context,UserVisitInfo userInfo){
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("device_no", userInfo.imei);
		values.put("language", userInfo.deviceLanguage);
		values.put("time", userInfo.useTime);
		values.put("version", userInfo.softVersion);
		Uri uri = cr.insert(contentUri, values);
		if(uri != null){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * The null selection matches every row, so this clears the whole table and returns the number
	 * of deleted rows.
	 */
	public static int deleteStatistics(Context context){
		ContentResolver cr = context.getContentResolver();
		return cr.delete(contentUri, null, null);
	}

	@Override
	public String getTableName() {
		return "statistics";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}
}
