/*
 * Base class for the per-table column classes. Each subclass names its table and supplies a
 * column-to-type map, and getCreateSql turns that map into a CREATE TABLE statement. classNames
 * lists the subclasses so loadColumnClasses can load them by reflection.
 */
package org.weltedex.gamehack.db;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DataBaseColumns implements BaseColumns{

	public static final String[] classNames = { 
		"org.weltedex.gamehack.db.ModificationColumns",
		"org.weltedex.gamehack.db.BackupColumns",
		"org.weltedex.gamehack.db.CollectionColumns",
		"org.weltedex.gamehack.db.GameInfoColumns" };
	
	public abstract String getTableName();
	
	protected abstract Map<String, String> getColumns();
	
	public String getCreateSql(){
		return buildCreateSql(getTableName(), getColumns());
	}
	
	// 根据列定义生成建表语句
	private static String buildCreateSql(String tableName, Map<String, String> columns){
		// Columns appear in the HashMap's iteration order, not the order of the put calls. A table
		// backupInfo with only _id gives "CREATE TABLE backupInfo( _id integer primary key
		// autoincrement)", and additional columns are joined by a bare comma.
		String[] keysArray = columns.keySet().toArray(new String[0]);
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(tableName).append("( ");
		int len = keysArray.length;
		for (int i = 0; i < len; i++) {
			String key = keysArray[i];
			String type = columns.get(key);
			
			sql.append(key).append(" ");
			sql.append(type);
			
			if (i < len-1) {
				sql.append(",");
			}
		}
		sql.append(")");
		return sql.toString();
	}
	
	
	@SuppressWarnings("unchecked")
	public final static Class<DataBaseColumns>[] loadColumnClasses() {
		// A class name that fails to load is printed and skipped, so the returned array can be
		// shorter than classNames.
		List<Class> columnClassList = new ArrayList<Class>();
		for (int i = 0; i < classNames.length; i++) {
			try {
				columnClassList.add(Class.forName(classNames[i]));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return columnClassList.toArray(new Class[0]);
	}
	
	
}
