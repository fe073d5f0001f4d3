/*
 * Exposes the four app tables through one ContentProvider, with a UriMatcher mapping each URI path
 * to the table of the same name. Every operation matches the URI first and throws
 * IllegalArgumentException for an unknown path, then makes the matching SQLiteDatabase call on the
 * DatabaseHelper created in onCreate. Writes notify observers of the URI, and query registers that
 * URI on the returned cursor so those observers see later changes. The Columns classes build their
 * contentUri values from SCHEME, AUTHORITY and these path constants.
 */
package org.weltedex.gamehack.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DBProvider extends ContentProvider{
	
	public static final String AUTHORITY = "org.weltedex.gamehack.db";
	public static final String SCHEME = "content";
	public static final String GAME_MODIFY_INFOS_PATH = "gameInfo";
	public static final String BACKUP_INFO_PATH = "backupInfo";
	public static final String STATISTICS_PATH = "statistics";
	public static final String GAME_GUIDES_PATH = "gamemodifyinfo";

	/**
	 * Match codes returned by uriMatcher; they only select a case in each switch.
	 */
	private static final int BACKUP_INFO = 2;
	private static final int STATISTICS = 3;
	private static final int GAME_MODIFY_INFOS = 1;
	private static final int GAME_GUIDES = 4;
	
	/**
	 * Only the bare table paths are registered. A URI with a row id appended, like the ones insert
	 * returns, therefore does not match and is rejected by every method here.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(AUTHORITY, GAME_MODIFY_INFOS_PATH, GAME_MODIFY_INFOS);
		uriMatcher.addURI(AUTHORITY, BACKUP_INFO_PATH, BACKUP_INFO);
		uriMatcher.addURI(AUTHORITY, STATISTICS_PATH, STATISTICS);
		uriMatcher.addURI(AUTHORITY, GAME_GUIDES_PATH, GAME_GUIDES);
	}
	/**
	 * Set in onCreate, and every data method dereferences it, so those methods depend on the
	 * platform calling onCreate first.
	 */
	private DatabaseHelper dbHelper = null;
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int affectedRows = 0;
		switch (uriMatcher.match(uri)) {
			case GAME_MODIFY_INFOS:
				affectedRows = db.delete("gameInfo", selection, selectionArgs);
				break;

			case BACKUP_INFO:
				affectedRows = db.delete("backupInfo", selection, selectionArgs);
				break;
			case STATISTICS:
				affectedRows = db.delete("statistics", selection, selectionArgs);
				break;
			case GAME_GUIDES:
				affectedRows = db.delete("gamemodifyinfo", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI "+uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return affectedRows;
	}

	@Override
	public String getType(Uri uri) {
		// All four types are directory types, because each path addresses a whole table.
		String ret = null;
		switch (uriMatcher.match(uri)) {
			case GAME_MODIFY_INFOS:
				ret = "vnd.android.cursor.dir/vnd.weltedex.me.modify";
				break;

			case BACKUP_INFO:
				ret = "vnd.android.cursor.dir/vnd.weltedex.me.backup";
				break;
			case STATISTICS:
				ret = "vnd.android.cursor.dir/vnd.weltedex.me.statistics";
				break;
			case GAME_GUIDES:
				ret = "vnd.android.cursor.dir/vnd.weltedex.me.gameinfo";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI "+uri);
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues cvs;
		if (values != null) {
			// Inserts a copy, so the caller's ContentValues object is left unchanged.
			cvs = new ContentValues(values);
		} else {
			cvs = new ContentValues();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = 0;
		Uri baseUri = null; 
		switch (uriMatcher.match(uri)) {
			case GAME_MODIFY_INFOS:
				rowId = db.insert("gameInfo", null, cvs);
				baseUri = ModificationColumns.contentUri;
				break;

			case BACKUP_INFO:
				rowId = db.insert("backupInfo", null, cvs);
				baseUri = BackupColumns.contentUri;
				break;
			case STATISTICS:
				rowId = db.insert("statistics", null, cvs);
				baseUri = CollectionColumns.contentUri;
				break;
			case GAME_GUIDES:
				rowId = db.insert("gamemodifyinfo", null, cvs);
				baseUri = GameInfoColumns.contentUri;
				break;
			default:
				throw new IllegalArgumentException("Unknown URI "+uri);
		}
		Uri resultUri = null;
		// SQLiteDatabase.insert returns -1 on failure, for example a clash on a unique column; in
		// that case the result is null and no change is announced. On success the row id is
		// appended to the table's contentUri, so row 5 in backupInfo gives
		// BackupColumns.contentUri with /5 appended, and that row URI is what gets notified.
		if (rowId > 0) {
			resultUri = ContentUris.withAppendedId(baseUri, rowId);
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		return resultUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		SQLiteDatabase db = null;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
			case GAME_MODIFY_INFOS:
				builder.setTables("gameInfo");
				break;

			case BACKUP_INFO:
				builder.setTables("backupInfo");
				break;
			case STATISTICS:
				builder.setTables("statistics");
				break;
			case GAME_GUIDES:
				builder.setTables("gamemodifyinfo");
				break;
			default:
				throw new IllegalArgumentException("Unknown URI "+uri);
		}
		// The readable database is opened only after the URI has been validated.
		db = dbHelper.getReadableDatabase();
		ret = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI so that later notifyChange calls on it reach the
		// cursor's observers.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
			case GAME_MODIFY_INFOS:
				result = db.update("gameInfo", values, selection, selectionArgs);
				break;

			case BACKUP_INFO:
				result = db.update("backupInfo", values, selection, selectionArgs);
				break;
			case STATISTICS:
				result = db.update("statistics", values, selection, selectionArgs);
				break;
			case GAME_GUIDES:
				result = db.update("gamemodifyinfo", values, selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI "+uri);
		}
		// As in delete, observers are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

}
