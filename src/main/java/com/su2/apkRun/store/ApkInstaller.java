/*
 * Installs APKs into private folders and records them in an AppStore database. install parses the
 * APK with ApkInfoReader, then removes any earlier row for the package and resets its folders. It
 * copies the APK in, prepares dex files and native libraries, saves the signatures and inserts a
 * row. uninstall deletes the folders and the row. initStore must be called before the database is
 * used, since AppStore's queries return nothing while it is closed.
 */
package com.su2.apkRun.store;

import android.content.Context;
import android.os.FileUtils;

import com.su2.apkRun.reflect.ClassLoaderCleaner;
import com.su2.apkRun.runtime.manifest.AppInfoStore;
import com.su2.apkRun.utils.AppRunInfo;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * APK安装类(安装,卸载,查询应用信息)
 */
public final class ApkInstaller {

    private Context context;
    private AppDirectories appDirs;
    private AppStore store;

    public ApkInstaller(Context starter, StorageConfig dirs) {
    	this.context = starter;
        this.appDirs = new AppDirectories(starter, dirs);
        this.store = new AppStore(starter, dirs);
    }

    /**
     * 独立apk存放路径 
     * @param apkdir string
     * @param packageName string
     * @return apk path string
     */
    private static String buildApkPath(String apkdir, String packageName) {
        // Joins the parts without a separator, so apkdir must end with "/", as getApkDir's result
        // does. For example, "/x/apk_app/com.a/" and "com.a" give "/x/apk_app/com.a/com.a.apk".
        return apkdir + packageName + ".apk";
    }

    public final void initStore() {
        store.open();
    }

    /**
     * Rebuilds the data root under the given folder; it affects every later getDataDir and
     * getDataRoot call.
     */
    public final void setDataRoot(String dataRoot) {
        appDirs.setDataRoot(dataRoot);
    }

    public final void closeStore() {
        store.close();
    }

    /**
     * Returns true only when the copy, the file preparation and the database insert all succeed. A
     * failed copy or a failed insert leaves the loop with false, and any exception is printed and
     * also gives false.
     */
    public final boolean install(String apkPath) {
        boolean success = false;
        ApkInfoReader apkInfoReader = null;
        try {
            do {
            	apkInfoReader = new ApkInfoReader(context);
                apkInfoReader.parseApk(apkPath);
                AppInfo appInfo = apkInfoReader.toAppInfo();

                // Removing the old row first means reinstalling a package does not leave its
                // earlier row in place.
                store.removeApp(appInfo.packageName);

                String apkDir = appDirs.getApkDir(appInfo.packageName);
                String dataDir = appDirs.getDataDir(appInfo.packageName);
                String interDir = appDirs.getInterDir(appInfo.packageName);
                // The apk and inter folders are wiped and recreated, while the data folder is only
                // created, so existing app data survives a reinstall.
                AppStore.resetDir(apkDir);
                AppStore.makeDirs(dataDir);
                AppStore.resetDir(interDir);
                // Mode 0700 gives access to the owning user only; -1 leaves owner and group
                // unchanged.
                FileUtils.setPermissions(appDirs.getDataRoot(), 0700, -1, -1);
                FileUtils.setPermissions(dataDir, 0700, -1, -1);

                apkDir = appDirs.getApkDir(appInfo.packageName);
                interDir = appDirs.getInterDir(appInfo.packageName);
                String apkSavePath  = buildApkPath(apkDir, appInfo.packageName);
                
                // A failed copy ends the attempt with success still false.
                if (!FileUtils.copyFile(new File(apkPath), new File(apkSavePath))) {
                    break;
                }
                String libDir = appDirs.getAppDir(appInfo.packageName);
                
                ClassLoader parent = context.getClassLoader();
                // DexClassLoader takes libDir as its optimized output folder, which is the inter
                // folder on API 16 and later and the apk folder before that. There is no native
                // library path, and the host's class loader is the parent.
                DexClassLoader classloader = new DexClassLoader(apkSavePath, libDir, null, parent);
                ClassLoaderCleaner cleaner = new ClassLoaderCleaner(classloader);
                cleaner.clean();
                
                // Copies dex files from the inter folder into the apk folder; copyDexFiles does
                // this only on API 16 and later.
                AppStore.copyDexFiles(interDir, apkDir);
                // The icon is saved as icon.png inside the apk folder, and that path is stored in
                // the database row.
                appInfo.iconPath = apkDir + "icon.png";
                apkInfoReader.saveIcon(appInfo.iconPath);
                apkInfoReader.extractLibs(apkDir);
                // Copies the extracted lib folder from the apk folder to the inter folder, only
                // when the target lib folder does not exist yet.
                AppStore.copyNativeLibs(apkDir, interDir);
                
                AppInfoStore appInfoStore = new AppInfoStore(apkDir);
                appInfoStore.storeSignatures(appInfo.signatures);
                appInfoStore.save();
                
                // insertApp gives false when the database is closed or the insert fails, which
                // leaves success false.
                boolean unique = store.insertApp(appInfo);
                if (!unique) {
                    break;
                }
                success = true;
    			break;
            } while (false);
            // Releases the reader's assets after the attempt, whether it succeeded or broke out
            // early.
            if (apkInfoReader != null) {
                apkInfoReader.close2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
    
    /**
     * Returns the package name of every stored app, or null rather than an empty list when the
     * table is empty or the store is closed.
     */
    public final List listPackages() {
        List packageNames = null;
        List appInfos = store.listApps(1);
        if (appInfos != null) {
            packageNames = new ArrayList();
            Iterator<AppInfo> iter = appInfos.iterator();
            AppInfo appInfo = null;
            while (iter.hasNext()) {
                appInfo = iter.next();
                packageNames.add(appInfo.packageName);
            }
        }
        return packageNames;
    }

    /**
     * 卸载应用
     * @param packageName 应用包名
     * @return 卸载是否成功
     */
    public final boolean uninstall(String packageName) {
    	// Deletes the apk, inter and data folders and the row, and returns true whatever was
    	// actually removed. When no data root is set, the data folder is null and deleteRecursive
    	// skips it.
    	String apkDir = appDirs.getApkDir(packageName);
        String interDir = appDirs.getInterDir(packageName);
        String dataDir = appDirs.getDataDir(packageName);
        AppStore.deleteRecursive(apkDir);
        AppStore.deleteRecursive(interDir);
        AppStore.deleteRecursive(dataDir);
        store.removeApp(packageName);
        return true; 
    }

    public final AppInfo queryApp(String packageName) {
        // Gives null when there is no row or the store is closed. The returned AppInfo has no
        // signatures, because the table does not hold them.
        return store.findApp(packageName);
    }

    /**
     * Returns null unless the stored APK file exists. Otherwise it fills in the run paths and
     * creates the inter folder. dataPath is null when no data root is set.
     */
    public final AppRunInfo getAppRunInfo(String packageName) {
    	String apkDir = appDirs.getApkDir(packageName);
        String apkPath = buildApkPath(apkDir, packageName);
        AppRunInfo appRunInfo = null;
        if (AppStore.exists2(apkPath)) {
        	appRunInfo = new AppRunInfo();
        	appRunInfo.apkFile = apkPath;
            appRunInfo.codePath = apkDir;
            appRunInfo.dataPath = appDirs.getDataDir(packageName);
            appRunInfo.interCodePath = appDirs.getInterDir(packageName);
            appRunInfo.dexOutPath = appDirs.getAppDir(packageName);

            AppStore.makeDirs(appRunInfo.interCodePath);
        }
        return appRunInfo;
    }
}
