/*
 * Wraps one Android SQLite database behind methods that build SQL text and bind values separately.
 * A caller constructs it with a file name and schema version, then calls open(). Every other
 * method uses the database field that open() sets, and close() releases it. The nested SqlBuilder
 * joins table and column names into statements and leaves "?" placeholders for values. Single
 * statements go through the private execSQL, which turns an SQLException into false. The batch
 * methods run their statements inside one transaction instead.
 */
package com.pelneren.databaser;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

public class DatabaseHelper {
	
	private final boolean isDebug = false;

	/**
	 * onCreate is empty, so a new database starts with no tables, and tables exist only once
	 * createTable is called.
	 */
	private class MyHelper extends SQLiteOpenHelper {

		public MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only an upgrade from version 1 changes the schema; any other old version is opened
			// as it stands.
			if(oldVersion == 1) {
				updateOneVersion(db);
			}
		}
		
		/**
		 * Collects the names of tables matching either LIKE pattern and merges their rows into one
		 * RSSES table with distinct id, name, type, url and icon_url. It then cuts each source
		 * table down to its id column.
		 */
		private void updateOneVersion(SQLiteDatabase db) {
			Cursor cursor = null;
			ArrayList<String> arrayTableName = new ArrayList<String>();
			try {
				cursor = db.rawQuery("select name from sqlite_master WHERE (type = ?) and (name like ? or name like ?)", new String[] {"table", "fix_rss_%", "RSSES_%"});
				if(cursor.moveToFirst()) {
					int nIndexID = cursor.getColumnIndex("name");
					do {
						arrayTableName.add(cursor.getString(nIndexID));
					}while(cursor.moveToNext());
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
			// With no matching tables there is nothing to union, and the built statement would be
			// invalid, so the migration stops here.
			if(arrayTableName.isEmpty()) {
				return; //数据库中无需要升级的表
			}
			StringBuilder sb = new StringBuilder(125);
			sb.append("create table ").append("RSSES").append(" as ");
			sb.append("select distinct ").append("id").append(",").append("name").append(",").append("type").append(",").append("url").append(",");
			sb.append("icon_url").append(" from (");
			int length = arrayTableName.size();
			// Runs from last to first and puts " union " between entries, so n tables give n-1
			// unions. With fix_rss_a and fix_rss_b this gives "select * from fix_rss_b union
			// select * from fix_rss_a".
			for (int i = length-1; i >= 0; i--) {
				sb.append("select * from ").append(arrayTableName.get(i));
				if (i != 0)
					sb.append(" union ");
			}
			sb.append(")");
			db.execSQL(sb.toString());
			// Each source table is rebuilt by copying only id into "<name>temp", dropping the
			// original and renaming the copy back. This keeps the table name while dropping the
			// columns that now live in RSSES.
			for(String s : arrayTableName) {
				db.execSQL("create table " + s + "temp as select id from " + s);
				db.execSQL("drop table if exists " + s);
				db.execSQL("alter table " + s + "temp rename to " + s);
			}
		}
	}

	private MyHelper helper;
	private SQLiteDatabase database;

	/**
	 * Construction does not touch the file; the database is opened, and upgraded if needed, only
	 * in open().
	 */
	public DatabaseHelper(Context context, String name, int version) {
		helper = new MyHelper(context, name, null, version);
	}

	/**
	 * Any exception from getWritableDatabase, including one thrown by onUpgrade, is swallowed and
	 * reported as false, and the database field is left as it was.
	 */
	public boolean open() {
		boolean result = false;
		try {
			database = helper.getWritableDatabase();
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * If open() never succeeded, database is null and the resulting exception is caught, so this
	 * returns false.
	 */
	public boolean close() {
		boolean result = false;
		try {
			database.close();
			helper.close();
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * A null keyType makes the key "integer primary key autoincrement".
	 */
	public void createTable(String tableName, String key, String keyType) {
		createTable(tableName, key, keyType, null, null);
	}

	public void createTable(String tableName, String key, String keyType,
			String[] cloumnName, String[] cloumnType) {
		// The boolean from execSQL is dropped, so a failed create is not reported to the caller.
		String creatSQL = SqlBuilder.getCreatTableSQL(tableName, key, keyType,
				cloumnName, cloumnType);
		execSQL(creatSQL);
	}

	public void dropTable(String tableName) {
		String sql = SqlBuilder.getDropSqlBytableName(tableName);
		execSQL(sql);
	}

	/******* add ********/
	public boolean insertOrReplace(String tableName, String[] cloumnNames,
			String[] cloumnValues) {
		String sql = SqlBuilder.getReplaceSQL(tableName, cloumnNames);
		return execSQL(sql, cloumnValues);
	}

	/******* update ********/
	public boolean update(String tableName, String whereKey,
			String whereValue, String[] cloumnNames,
			String[] cloumnValues) {
		// Placeholders appear as the set columns first, then the where key. The bind array
		// therefore puts cloumnValues first and whereValue last: values {x,y} with whereValue 5
		// give args {x,y,5}.
		String sql = SqlBuilder.getUpdateSQL(tableName, whereKey, whereValue, cloumnNames);
		String[] args;
		if (cloumnValues == null) {
			args = new String[] {whereValue};
		} else {
			args = new String[cloumnValues.length + 1];
			System.arraycopy(cloumnValues, 0, args, 0, cloumnValues.length);
			args[cloumnValues.length] = whereValue;
		}
		return execSQL(sql, args);
	}

	public boolean insertOrReplace(String tableName, String[] cloumnNames,
			ArrayList<String[]> arrayCloumnValues) {
		// All rows are written in one transaction. An SQLException on any row skips
		// setTransactionSuccessful, so endTransaction rolls back every row. Each array must have
		// one value per column name.
		database.beginTransaction();
		try {
			String sql = SqlBuilder.getReplaceSQL(tableName, cloumnNames);
			for (String[] cloumnValues : arrayCloumnValues) {
                debugSql(sql, cloumnValues);
				database.execSQL(sql, cloumnValues);
			}
			database.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
            debugSql(e.getMessage());
			return false;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Deletes every row, then inserts the new rows in the same transaction. A failure during the
	 * inserts rolls back the delete too, so the old rows remain.
	 */
	public boolean replaceAll(String tableName, String[] cloumnNames,
			ArrayList<String[]> arrayCloumnValues) {
		database.beginTransaction();
		try {
			String sql = SqlBuilder.getDeleteSQL(tableName, null);
			database.execSQL(sql);
            debugSql(sql, null);
			
			sql = SqlBuilder.getReplaceSQL(tableName, cloumnNames);
			for (String[] cloumnValues : arrayCloumnValues) {
                debugSql(sql, cloumnValues);
				database.execSQL(sql, cloumnValues);
			}
			database.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
            debugSql(e.getMessage());
			return false;
		} finally {
			database.endTransaction();
		}
	}

	/******* 查询 ********/
	public Cursor query(String tableName) {
		return query(tableName, null, null, null, null, true);
	}

	public Cursor query(String tableName, String[] whereClause,
			String[] whereArgs) {
		return query(tableName, null, whereClause, whereArgs, null, true);
	}

	public Cursor query(String tableName, String[] columns,
			String[] whereClause, String[] whereArgs) {
		return query(tableName, columns, whereClause, whereArgs, null, true);
	}

	public Cursor query(String tableName, String orderBy, boolean sortAsc) {
		return query(tableName, null, null, null, orderBy, sortAsc);
	}

	/**
	 * Each whereClause name becomes "name=?", joined by " and ", and whereArgs are bound in that
	 * same order. The returned cursor belongs to the caller, who must close it.
	 */
	public Cursor query(String tableName, String[] columns,
			String[] whereClause, String[] whereArgs, String orderBy,
			boolean sortAsc) {
		String sql = SqlBuilder.getQuerySQL(tableName, columns, whereClause,
				orderBy, sortAsc);
		return rawQuery(sql, whereArgs);
	}

	private Cursor rawQuery(String sql, String[] whereArgs) {
		debugSql(sql, whereArgs);
		return database.rawQuery(sql, whereArgs);
	}

	/**
	 * Returns true when at least one row matches. An SQLException yields false, and the cursor is
	 * closed on every path.
	 */
	public boolean exists(String tableName, String[] whereClause,
			String[] whereArgs) {
		Cursor cursor = null;
		try {
			cursor = query(tableName, whereClause, whereArgs);
			return cursor.moveToFirst();
		} catch (SQLException e) {
            debugSql(e.getMessage());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/******* 删除 ********/
	public boolean delete(String tableName, String[] whereClause,
			String[] whereArgs) {
		String sql = SqlBuilder.getDeleteSQL(tableName, whereClause);
		return execSQL(sql, whereArgs);
	}

	public boolean delete(String tableName) {
		return delete(tableName, null, null);
	}

	/******* 执行 ********/
	private boolean execSQL(String sql, String[] whereArgs) {
		try {
            debugSql(sql, whereArgs);
			// With no bind values, the overload without arguments is used, so statements that have
			// no placeholders run as plain SQL.
			if (whereArgs == null || whereArgs.length == 0) {
				database.execSQL(sql);
			} else {
				database.execSQL(sql, whereArgs);
			}
			return true;
		} catch (SQLException e) {
			debugSql(e.getMessage());
			return false;
		}
	}

	private boolean execSQL(String sql) {
		return execSQL(sql, null);
	}

    private void debugSql(String sql) {
        debugSql(sql, null);
    }
	/**
	 * The body is empty, so every debugSql call in this class has no effect.
	 */
	private void debugSql(String sql, String[] whereArgs) {
	}

	/**
	 * Returns the first matching row's values in the order of cloumns, or null when no row
	 * matches. cloumns must be non-null because its length sizes the result. Exceptions from the
	 * query are not caught.
	 */
	public String[] queryInfo(String tableName, String[] cloumns, String[] whereClause, String[] whereArgs) {
		Cursor cursor = null;
		try {
			cursor = query(tableName, cloumns, whereClause, whereArgs);
			if(cursor.moveToFirst()) {
				int length = cloumns.length;
				String[] infos = new String[length];
				for(int i=0;i<length;i++) {
					infos[i] = cursor.getString(i);
				}
				return infos;
			}
		}finally{
			if(cursor !=null)
				cursor.close();
		}
		
		return null;
	}
	
	static class SqlBuilder {
		/**
		 * For columns {a,b}, where {id,type}, orderBy "time" and sortAsc false, this gives "SELECT
		 * a,b from t where id=? and type=? order by time desc". Null or empty columns select "*".
		 */
		static String getQuerySQL(String tableName, String[] columns, String[] whereClause, String orderBy, boolean sortAsc) {
			StringBuilder sb = new StringBuilder(125);
			sb.append("SELECT ");
			if (columns == null || columns.length == 0) {
				sb.append("* ");
			} else {
				int length = columns.length - 1;
				for (int i = 0; i < length; i++) {
					sb.append(columns[i]).append(",");
				}
				sb.append(columns[length]).append(" ");
			}
			sb.append("from ").append(tableName);
			if (whereClause != null && whereClause.length != 0) {
				sb.append(" where ");
				int length = whereClause.length - 1;
				for (int i = 0; i < length; i++) {
					sb.append(whereClause[i]).append("=? and ");
				}
				sb.append(whereClause[length]).append("=?");
			}
			if (orderBy != null && orderBy.length() != 0) {
				sb.append(" order by ").append(orderBy);
				if (sortAsc) {
					sb.append(" asc");
				} else {
					sb.append(" desc");
				}
			}
			return sb.toString();
		}

		/**
		 * For names {a,b} this gives "insert or replace into t(a,b) values(?,?)". cloumnNames
		 * needs at least one entry, since an empty array makes the last index -1.
		 */
		static String getReplaceSQL(String tableName, String[] cloumnNames) {
			StringBuilder sb = new StringBuilder(125);
			sb.append("insert or replace into ").append(tableName).append("(");
			StringBuilder valuesbuffer = new StringBuilder();
			int length = cloumnNames.length - 1;
			for (int i = 0; i < length; i++) {
				sb.append(cloumnNames[i]).append(",");
				valuesbuffer.append("?,");
			}
			sb.append(cloumnNames[length]);
			valuesbuffer.append("?");
			sb.append(") values(");
			sb.append(valuesbuffer);
			sb.append(")");
			return sb.toString();
		}
		
		/**
		 * With no where clause, the statement deletes every row in the table, which replaceAll
		 * relies on.
		 */
		static String getDeleteSQL(String tableName, String[] whereClause) {
			StringBuilder sb = new StringBuilder(125);
			sb.append("delete from ").append(tableName);
			if (whereClause == null || whereClause.length == 0)
				return sb.toString();
			sb.append(" where ");
			int length = whereClause.length - 1;
			for (int i = 0; i < length; i++) {
				sb.append(whereClause[i]).append("=").append("? and ");
			}
			sb.append(whereClause[length]).append("=?");
			return sb.toString();
		}
		
		static String getUpdateSQL(String tableName, String whereKey, String whereValue, String[] cloumnNames){
			StringBuilder sb = new StringBuilder(125);
			sb.append("update ").append(tableName).append(" set ");
			if (cloumnNames == null || cloumnNames.length == 0)
				;
			else{
				int length = cloumnNames.length - 1;
				for (int i = 0; i < length; i++) {
					sb.append(cloumnNames[i]).append("=?, ");
				}
				sb.append(cloumnNames[length]).append("=?");
			}
			
			// Only the where key name goes into the text; its value is bound as the last argument
			// by update.
			sb.append(" where ").append(whereKey).append(" = ?");
			
			return sb.toString();
		}
		
		/**
		 * Extra columns are appended in reverse order. With key id, keyType null, names {a,b} and
		 * types {text,int}, this gives "create table if not exists t (id integer primary key
		 * autoincrement,b int,a text)". If the two arrays differ in length, no extra columns are
		 * added.
		 */
		static String getCreatTableSQL(String tableName, String key, String keyType, String[] cloumnName, String[] cloumnType) {
			StringBuilder sb = new StringBuilder(125);
			sb.append("create table if not exists ");// 如果存在则不创建。
			sb.append(tableName).append(" (").append(key).append(" ");// table表名
			if (keyType == null) {
				sb.append("integer primary key autoincrement");
			} else {
				sb.append(keyType).append(" primary key");
			}
			if (cloumnName != null && cloumnType != null
					&& cloumnName.length == cloumnType.length) {
				int length = cloumnType.length;
				for (int i = length - 1; i >= 0; --i) {
					sb.append(",").append(cloumnName[i]).append(" ").append(cloumnType[i]);
				}
			}
			sb.append(")");
			return sb.toString();
		}
		
		static String getDropSqlBytableName(String tableName) {
			return "drop table if exists " + tableName;
		}
		
		/**
		 * Wraps content in double quotes unless it is null, empty or already contains a double
		 * quote, in which case it is returned unchanged.
		 */
		static String getString(String content) {
			if(!TextUtils.isEmpty(content) && !content.contains("\"")) {
				return "\"".concat(content).concat("\"");
			}
			return content;
		}
	}

}
