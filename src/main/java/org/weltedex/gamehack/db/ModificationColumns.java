/*
 * Manages the gameInfo table, which holds one row per package: the game's details as encrypted
 * JSON, plus separate columns for status, the confirm flag and local file data. saveGameInfo
 * writes a GameInfo by updating or inserting, and getGameInfo rebuilds one by decrypting and
 * parsing the JSON and then applying the column values on top. getGameInfoList returns a lighter
 * listing. Rows start at status 0, which updateStatus changes and deleteInactive removes;
 * deleteGameInfo also drops the package's backup through BackupColumns.
 */
package org.weltedex.gamehack.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.weltedex.gamehack.model.FileInfo;
import org.weltedex.gamehack.model.GameInfo;
import org.weltedex.gamehack.utils.DesCipher;

public class ModificationColumns extends DataBaseColumns {

	public static final Uri contentUri = Uri.parse(DBProvider.SCHEME + "://"
			+ DBProvider.AUTHORITY + "/" + DBProvider.GAME_MODIFY_INFOS_PATH);

	/**
	 * status and confirm default to 0. Rows inserted by saveGameInfo get these defaults, because
	 * it never writes those two columns.
	 */
	private static Map<String, String> columns = new HashMap<String, String>(15);

	static {
		columns.put(_ID, "integer primary key autoincrement");
		// id
		columns.put("archive_id", "integer unique");
		// 游戏名字
		columns.put("name", "text");
		// 状态
		columns.put("status", "integer default 0");
		// 包名
		columns.put("packageName", "text  unique not null");

		/** 版本号 */
		columns.put("versionCode", "text");
		/** 版本名称 */
		columns.put("version_name", "text");
		// 游戏信息
		columns.put("json", "text");
		// 文件的大小
		columns.put("size", "integer");
		columns.put("dsize", "integer");
		// 文件最后修改时间
		columns.put("lastModified", "timestamp");
		// 路径
		columns.put("path", "text");
		// 确认标志
		columns.put("confirm", "integer default 0");

		columns.put("iconurl", "text");

		columns.put("Option", "text");
	}

	/**
	 * Writes the same size into both size and dsize. The path written here replaces the download
	 * URL that saveGameInfo stored in the same column. Returns 0 when the package has no row and
	 * otherwise 1, since packageName is unique.
	 */
	public static int updateFileInfo(Context context, String packageName,
			FileInfo fileInfo) {
		int ret = 0;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("dsize", fileInfo.getSize());
		values.put("size", fileInfo.getSize());
		values.put("lastModified", fileInfo.getLastModified());
		values.put("path", fileInfo.getPath());
		String where = "packageName" + "=?";
		ret = resolver.update(contentUri, values, where,
				new String[] { packageName });
		return ret;
	}

	/**
	 * Lists games whose status is not 1. When pkg is given, the full record for that package from
	 * getGameInfo comes first whatever its status, and the query excludes that package so it is
	 * not listed twice. For example, pkg "a" with status 1 still appears first, while other
	 * status-1 games are left out. Entries from the query carry only the name, version name,
	 * package name and option.
	 */
	public static List<GameInfo> getGameInfoList(Context context, String pkg) {
		ContentResolver resolver = context.getContentResolver();
		String projection[] = null;
		StringBuffer where = new StringBuffer();
		String[] selectionArgs = null;
		where.append("status" + "!=?");
		selectionArgs = new String[] { "1" };
		GameInfo browseInfo = null;
		if (pkg != null) {
			browseInfo = getGameInfo(context, pkg);
			where.append(" and packagename!=?");
			selectionArgs = new String[] { "1", pkg };
		}
		List<GameInfo> result = new ArrayList<GameInfo>();
		Cursor cursor = resolver.query(contentUri, projection,
				where.toString(), selectionArgs, null);

		if (browseInfo != null) {
			result.add(browseInfo);
		}
		while (cursor.moveToNext()) {
			GameInfo info = new GameInfo();
			info.setGameName(cursor.getString(cursor.getColumnIndex("name")));// 游戏名字
			info.setVersionName(cursor.getString(cursor
					.getColumnIndex("version_name")));// 版本名
			info.setPackageName(cursor.getString(cursor
					.getColumnIndex("packageName")));// 包名
			info.setOption(cursor.getString(cursor.getColumnIndex("Option")));// option
			result.add(info);
		}
		cursor.close();
		return result;
	}

	/**
	 * Removes every row still at status 0, which includes any row never passed to updateStatus.
	 * The method is synchronized on the class, so within one process it cannot run at the same
	 * time as saveGameInfo.
	 */
	public final static synchronized void deleteInactive(Context context) {
		ContentResolver cr = context.getContentResolver();
		String where = "status" + "=?";
		String[] selectionArgs = { String.valueOf(0) };
		cr.delete(contentUri, where, selectionArgs);
	}

	/**
	 * Stores the whole object as Gson JSON from toString, encrypted with DesCipher, plus plain
	 * copies of the fields that the list and lookup queries read; path receives the download URL.
	 * A query decides between update and insert. status, confirm, archive_id, size and
	 * lastModified are not written, so an update keeps their old values. Any exception is printed
	 * and swallowed, so the caller gets no sign of failure.
	 */
	public final static synchronized void saveGameInfo(Context context,
			GameInfo info) {
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			String tmp = DesCipher
					.encrypt(info.toString(), "gamehack");
			values.put("json", tmp);
			values.put("version_name", info.getVersionName());
			values.put("versionCode", info.getVersionCode());
			values.put("name", info.getGameName());

			values.put("path", info.getDownloadUrl());
			values.put("iconurl", info.getIcon());
			values.put("Option", info.getOption());
			values.put("packageName", info.getPackageName());
			String where = "packageName" + "=?";
			String[] selectionArgs = { info.getPackageName() };
			Cursor cursor = cr.query(contentUri, null, where,
					selectionArgs, null);
			if (cursor.moveToNext()) {// 更新
				cr.update(contentUri, values, where, selectionArgs);
			} else {// 插入
				cr.insert(contentUri, values);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when no row has the package, and true when its row was updated.
	 */
	public final static boolean updateStatus(Context context, String pkg,
			int status) {
		boolean ret = true;
		ContentResolver cr = context.getContentResolver();
		String where = "packageName" + "=?";
		String[] selectionArgs = { pkg };
		ContentValues values = new ContentValues();
		values.put("status", status);
		int rows = cr.update(contentUri, values, where, selectionArgs);
		if (rows == 0) {
			Log.d("tag", pkg + " has updated. ");
		}
		if (rows <= 0) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Uses the decrypted JSON for the game fields, then overwrites status, confirm, the archive id
	 * and the file data with their own column values. updateStatus and updateFileInfo change those
	 * columns without touching the JSON. Returns null when no row matches or when Gson parsing
	 * fails, and that failure is only logged.
	 */
	public final static GameInfo getGameInfo(Context context, String packageName) {
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] { "archive_id", "status", "json",
				"size", "dsize", "lastModified", "path", "confirm" };
		String where = "packageName" + "=?";
		String[] selectionArgs = { packageName };
		Cursor cursor = cr.query(contentUri, projection, where, selectionArgs,
				null);
		GameInfo info = null;
		if (cursor != null && cursor.moveToNext()) {
			int gameId = cursor.getInt(cursor.getColumnIndex("archive_id"));
			String json = DesCipher.decrypt(
					cursor.getString(cursor.getColumnIndex("json")),
					"gamehack");
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			int confirm = cursor.getInt(cursor.getColumnIndex("confirm"));
			long size = cursor.getLong(cursor.getColumnIndex("size"));
			long lastModified = cursor.getLong(cursor
					.getColumnIndex("lastModified"));
			String path = cursor.getString(cursor.getColumnIndex("path"));
			// The cursor is closed before parsing because every needed value has already been read
			// out of it.
			cursor.close();
			try {
				info = new Gson().fromJson(json, GameInfo.class);
				info.setStatus(status);
				info.setConfirm(confirm);
				FileInfo fileInfo = new FileInfo();
				fileInfo.setSize(size);
				fileInfo.setLastModified(lastModified);
				fileInfo.setPath(path);
				info.setFileInfo(fileInfo);
				info.setArchiveId(gameId);
			} catch (Exception e) {
				Log.w("gameInfo", "" + e.getMessage());
			}
		} else {
			if (cursor != null)
				cursor.close();
		}
		return info;
	}

	/**
	 * Removes the game row, then the package's backup row and backup file through
	 * BackupColumns.deleteBackup.
	 */
	public final static void deleteGameInfo(Context context, String packageName) {
		ContentResolver cr = context.getContentResolver();
		String where = "packageName" + "=?";
		String[] selectionArgs = { packageName };
		cr.delete(ModificationColumns.contentUri, where, selectionArgs);
		BackupColumns.deleteBackup(context, packageName);
	}

	@Override
	public String getTableName() {
		return "gameInfo";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}
}
