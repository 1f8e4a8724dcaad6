/*
 * Builds per-package folder paths under three roots, each ending in "/": apk_app under rootDir,
 * apk_app_data under dataDir and apk_app_inter under interDir. rootDir is required. When dataDir
 * or interDir is null, that root stays null.
 */
package com.su2.apkRun.store;

import android.content.Context;
import android.os.Build;

/**
 * app安装目录的设置
 */
public final class AppDirectories {

    private String interRoot = null;
    private String apkRoot = null;

    private String dataRoot = null;
    /**
     * Adds a trailing "/" if missing, then appends apk_app_data/; for example, "/data/x" becomes
     * "/data/x/apk_app_data/". A null argument leaves the current root unchanged.
     */
    private void initDataRoot(String dataRoot) {
        if (dataRoot != null) {
            if (!dataRoot.endsWith("/")) {
                dataRoot = dataRoot + "/";
            }
            dataRoot = dataRoot + "apk_app_data/";
            this.dataRoot = dataRoot;
        }
    }

    public AppDirectories(Context context, StorageConfig dirs) {
        String dataDir = null;
        String rootDir = dirs.rootDir;

        if (!rootDir.endsWith("/")) {
            rootDir = rootDir + "/";
        }
        apkRoot = rootDir + "apk_app/";
        dataDir = dirs.dataDir;
        initDataRoot(dataDir);
        String interDir = dirs.interDir;

        if (interDir != null) {
            if (!interDir.endsWith("/")) {
                interDir = interDir + "/";
            }
            interRoot = interDir + "apk_app_inter/";
        }
    }

    public final String getDataRoot() {
        if (dataRoot == null) {
            return null;
        }
        return dataRoot;
    }

    public final void setDataRoot(String dataRoot) {
        initDataRoot(dataRoot);
    }

    public final String getApkDir(String packageName) {
        return apkRoot + packageName + "/";
    }

    /**
     * Null when no data root has been set; callers such as makeDirs and deleteRecursive skip null.
     */
    public final String getDataDir(String packageName) {
        if (dataRoot == null) {
            return null;
        }
        return dataRoot + packageName + "/";
    }

    public final String getInterDir(String packageName) {
        return interRoot + packageName + "/";
    }

    /**
     * Chooses the folder used for optimized dex output: the inter folder on API 16 and later,
     * otherwise the apk folder.
     */
    public final String getAppDir(String packageName) {
        String appDir = null;
        if (Build.VERSION.SDK_INT >= 16) {
            appDir = getInterDir(packageName);
        } else {
            appDir = getApkDir(packageName);
        }
        return appDir;
    }
}
