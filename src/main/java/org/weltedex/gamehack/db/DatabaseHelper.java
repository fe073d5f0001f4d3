/*
 * Manages the app's SQLite database, with one table per column class from
 * DataBaseColumns.loadColumnClasses. A new database gets every table created, and any version
 * change, up or down, drops every table and creates it again, so stored rows are not kept across
 * versions.
 */
package org.weltedex.gamehack.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 25;
	private static final String DB_NAME = "sb_db";

	/**
	 * An empty sql runs each class's own create statement; otherwise sql is a prefix joined to the
	 * table name. A class that fails is logged and skipped, and the loop goes on to the next one.
	 */
	public void createTables(SQLiteDatabase db, String sql) {
		Class<DataBaseColumns>[] classes = DataBaseColumns.loadColumnClasses();
		for (int i = 0; i < classes.length; i++) {
			try {
				DataBaseColumns object = classes[i].newInstance();
				if (TextUtils.isEmpty(sql)) {
					db.execSQL(object.getCreateSql());
				}
				else {
					db.execSQL(sql + object.getTableName());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db, "");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db, "DROP TABLE IF EXISTS ");
		createTables(db, "");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db, "DROP TABLE IF EXISTS ");
		createTables(db, "");
	}

}
