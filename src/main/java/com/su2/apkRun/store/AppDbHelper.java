package com.su2.apkRun.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 内置数据库（APK存储根目录下的APK_RUNNER_DB），APP_INFO表记录已安装插件，一个包名一条记录。
 */
final class AppDbHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public AppDbHelper(Context context, String dbDir) {
        // The file name is appended to dbDir with no separator, so dbDir must end with one.
        super(context, dbDir + "APK_RUNNER_DB", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique package_name is what keeps one row per plugin; inserting a second row for the
        // same package fails.
        db.execSQL("create table APP_INFO (_id integer primary key autoincrement, "
                + "package_name text unique, ver_code integer, ver_name text, app_name text, icon_path text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change drops the table, so the records of all installed plugins are lost
        // on upgrade.
        db.execSQL("drop table if exists APP_INFO");
        onCreate(db);
    }
}
