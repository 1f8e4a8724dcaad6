/*
 * Keeps the APP_INFO table of installed apps in a SQLite database and offers static file helpers
 * for installing. open creates the helper from rootDir plus "/" and opens a writable database.
 * While no database is open, findApp and listApps give null, insertApp gives false and removeApp
 * does nothing. close calls close on both objects, so it must follow open. All database access
 * goes through one lock object.
 */
package com.su2.apkRun.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用存储类,提供存储和删除功能
 * 另外还提供一些常用的文件操作,如:文件拷贝、删除、创建目录等
 */
public class AppStore {

    private Context context;
    private StorageConfig dirs;
    private AppDbHelper dbHelper = null;
    private SQLiteDatabase database = null;
    /**
     * Guards database and dbHelper, so that open, close and queries from different threads do not
     * interleave.
     */
    private Object lock = new Object();

    public AppStore(Context context, StorageConfig dirs) {
        this.context = context;
        this.dirs = dirs;
    }

    /**
     * 逐层取出被包装的Context
     * @param context 任意Context
     * @return 最内层的基础Context
     */
    public static Context unwrapContext(Context context) {
        // Follows getBaseContext until it reaches a Context that is not a ContextWrapper, and
        // returns that innermost Context.
        Context curr_context = context;
        while (curr_context instanceof ContextWrapper) {
            curr_context = ((ContextWrapper) curr_context).getBaseContext();
        }
        return curr_context;
    }

    /**
     * Copies .so files from srcDir/lib to dstDir/lib, only when the source exists and the target
     * does not. An existing target folder is left as it is.
     */
    public static void copyNativeLibs(String srcDir, String dstDir) {
        String srcLibDir = libDir(srcDir);
        String dstLibDir = libDir(dstDir);
        if (exists2(srcLibDir)) {
            if (!exists2(dstLibDir)) {
                makeDirs(dstLibDir);
                copyFiles(srcLibDir, dstLibDir, "so");
            }
        }
    }

    /**
     * Copies each top-level file whose name ends with postfix, or every file when postfix is null,
     * into dstDir. The test is a plain suffix match, with no dot. srcDir must be an existing
     * folder, since the loop reads listFiles directly; both callers here check this first.
     */
    public static void copyFiles(String srcDir, String dstDir, String postfix) {
        File srcFile = new File(srcDir);
        for (File file : srcFile.listFiles()) {
            String fileName = file.getName();
            if (postfix != null) {
                if (!fileName.endsWith(postfix)) {
                    continue;
                }
            }
            String newFilePath = dstDir + File.separator + fileName;
            FileUtils.copyFile(file, new File(newFilePath));
        }
    }

    /**
     * 拷贝dex
     * @param srcDir 原文件夹路径
     * @param dstDir 目的文件夹路径
     */
    public static void copyDexFiles(String srcDir, String dstDir) {
        // Acts only on API 16 and later. If dstDir already holds any file ending in "dex", nothing
        // is copied.
        if(Build.VERSION.SDK_INT >= 16) {
	        if (exists2(srcDir)) {
	            if (!exists2(dstDir)) {
	                makeDirs(dstDir);
	                copyFiles(srcDir, dstDir, "dex");
	            } else {
	                File[] dex = new File(dstDir).listFiles();
	                for (File d : dex) {
	                    if (d.getName().endsWith("dex")) {
	                        return;
	                    }
	                }
	                copyFiles(srcDir, dstDir, "dex");
	            }
	        }
        }
    }

    public static String libDir(String apkDir) {
        // For example, "/a/b/" gives "/a/b//lib"; java.io.File folds the doubled separator when it
        // builds a path.
        return apkDir + File.separator + "lib";
    }

    /**
     * 删除文件夹(包括文件夹内的子文件所有子文件夹) 
     * @param delPath String
     */
    public static void deleteRecursive(String delPath) {
        // A null path, as getDataDir gives when no data root is set, is ignored.
        if(delPath == null) {
            return;
        }
        File dir = new File(delPath);
        if(dir.exists()) {
            if(dir.isDirectory()) {
                File[] fileList = dir.listFiles();
                // Children are deleted before their folder, because File.delete fails on a
                // non-empty folder. Failed deletes are not reported.
                for(File file : fileList) {
                    if(file.isDirectory()) {
                        deleteRecursive(file.getAbsolutePath());
                    } else {
                        file.delete();
                    }
                }
            }
            dir.delete();
        }
    }

    /**
     * 判断文件是否存在
     * */
    public static boolean exists2(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 创建文件夹
     * */
    public static void makeDirs(String dirPath) {
        if(dirPath == null) {
            return;
        }
        File dir = new File(dirPath);
        if(!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 重置文件夹 先删除然后创建
     */
    public static void resetDir(String dir) {
        deleteRecursive(dir);
        makeDirs(dir);
    }

    /**
     * Uses a parameterized query on package_name and reads only the first matching row. Returns
     * null when nothing matches or the store is closed.
     */
    public final AppInfo findApp(String pkgName) {
        AppInfo ret = null;
        String findSql = String.format("select * from %s where %s = ?", "APP_INFO", "package_name");
        synchronized (lock) {
            if (database != null) {
                Cursor cursor = database.rawQuery(findSql, new String[]{String.valueOf(pkgName)});
                if (cursor.getCount() > 0) {
                    ret = new AppInfo();
                    cursor.moveToFirst();
                    ret.packageName = pkgName;
                    ret.iconPath = cursor.getString(cursor.getColumnIndex("icon_path"));
                    ret.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                    ret.verCode = cursor.getInt(cursor.getColumnIndex("ver_code"));
                    ret.verName = cursor.getString(cursor.getColumnIndex("ver_name"));
                }
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns one AppInfo holding only the package name for each row, or null rather than an empty
     * list when there are no rows or the store is closed.
     */
    public final List listApps(int limit) {
        List result = null;
        String findSql = String.format("select * from %s", "APP_INFO");
        synchronized (lock) {
            if (database != null) {
                Cursor cursor = database.rawQuery(findSql, null);
                if (cursor.getCount() > 0) {
                    result = new ArrayList();
                    while (cursor.moveToNext()) {
                        AppInfo ret = new AppInfo();
                        ret.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                        result.add(ret);
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    public final void open() {
    	synchronized (lock) {
    		// The database location is passed as rootDir plus "/" to AppDbHelper.
    		dbHelper = new AppDbHelper(context, dirs.rootDir + "/");
	        database = dbHelper.getWritableDatabase();
		}
    }

    /**
     * Signatures are not stored. SQLiteDatabase.insert returns -1 on failure, such as a constraint
     * clash, so only a row id of 0 or more gives true.
     */
    public final boolean insertApp(AppInfo app) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("package_name", app.packageName);
        values.put("icon_path", app.iconPath);
        values.put("app_name", app.appName);
        values.put("ver_name", app.verName);
        values.put("ver_code", app.verCode);
        synchronized (lock) {
            if (database != null) {
                long rowId = database.insert("APP_INFO",  null, values);
                result = rowId >= 0;
            }
		}
        return result;
    }

    /**
     * Must follow open, because both database and dbHelper are used here before they are cleared.
     */
    public final void close() {
    	synchronized (lock) {
    		database.close();
    		dbHelper.close();
    		database = null;
    		dbHelper = null;
		}
    }

    /**
     * Deletes every row with that package name; does nothing when the store is closed or no row
     * matches.
     */
    public final void removeApp(String packageName) {
        String whereClause = String.format("%s=?", "package_name");
        String[] whereArgs = new String[]{packageName};
        synchronized (lock) {
            if(database != null) {
                database.delete("APP_INFO", whereClause, whereArgs);
            }
        }
    }
}
