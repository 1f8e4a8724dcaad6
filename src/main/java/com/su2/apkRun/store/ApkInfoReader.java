/*
 * Reads an APK file's package data so it can be installed. parseApk must run first: it fetches
 * PackageInfo from the package manager, fills in signatures through PackageParser when they are
 * missing, and builds a Resources object for the APK. toAppInfo, saveIcon and extractLibs then
 * read that state. close2 closes the asset manager and clears packageInfo and resources, so those
 * methods cannot be used after it.
 */
package com.su2.apkRun.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.su2.apkRun.reflect.PathResolver;
import com.su2.apkRun.reflect.ResourcesFactory;
import com.su2.apkRun.utils.ComponentInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * APK信息读取类
 */
public final class ApkInfoReader {

    private Context context;
    /**
     * Set by parseApk and cleared by close2; toAppInfo and saveIcon read it.
     */
    private PackageInfo packageInfo;
    /**
     * The APK's own resources, so label and icon ids taken from its ApplicationInfo resolve
     * against the APK.
     */
    private Resources resources;
    private String apkPath;

    public ApkInfoReader(Context context) {
        this.context = context;
    }

    /**
     * Copies package name, version and signatures, then picks the label. It tries the
     * non-localized label first, then the label resource looked up through the APK's resources,
     * and falls back to the package name.
     */
    public final AppInfo toAppInfo() {
        AppInfo ret = new AppInfo();
        ret.packageName = packageInfo.packageName;
        ret.verCode = packageInfo.versionCode;
        ret.verName = packageInfo.versionName;
        PackageInfo pkgInfo = packageInfo;
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        String appName = "";
        if (appInfo.nonLocalizedLabel != null) {
            appName = (String) appInfo.nonLocalizedLabel;
        } else if (appInfo.labelRes != 0) {
            appName = resources.getString(appInfo.labelRes);
            if (appName == null) {
                appName = pkgInfo.packageName;
            }
        } else {
            appName = pkgInfo.packageName;
        }
        ret.appName = appName;
        ret.signatures = packageInfo.signatures;

        return ret;
    }

    /**
     * Asks the package manager for activities only. If that gives no signatures, it parses the
     * file again with PackageParser to collect them. It then builds Resources from the resolved
     * asset path and keeps apkPath for extractLibs.
     */
    public final void parseApk(String apkPath) {
        PackageManager pm = context.getPackageManager();
        // 自SDK 28起，带GET_SIGNATURES时未签名的APK解析结果为null；签名由下面的PackageParser读取
        final int GET_ALL_FLAG = PackageManager.GET_ACTIVITIES;
        packageInfo = pm.getPackageArchiveInfo(apkPath, GET_ALL_FLAG);
        if (packageInfo.signatures == null) {
        	PackageInfo pkgInfo = packageInfo;
            // The loop body runs exactly once.
            do {
                try {
                    PackageParser pkgParser = new PackageParser();
                    DisplayMetrics deviceMetrics = new DisplayMetrics();
                    deviceMetrics.setToDefaults();
                    File apkFile = new File(apkPath);
                    int parseFlags = 0;
                    PackageParser.Package pkgParsed = pkgParser.parsePackage(
                            apkFile, parseFlags);
                    final boolean flags = false;
                    pkgParser.collectCertificates(pkgParsed, flags);
                    // Reads the signatures only after collectCertificates has run on the parsed
                    // package, so these two steps must stay in this order.
                    Signature[] sigs = pkgParsed.mSigningDetails.signatures;
                    pkgInfo.signatures = sigs;
                } catch (Exception e) {
                    // signatures stay unset
                }
            } while (false);
        }

        PackageInfo pkgInfo = packageInfo;
        PathResolver pathResolver = new PathResolver();
        Object assetPath = pathResolver.resolve(apkPath);
        ResourcesFactory resFactory = new ResourcesFactory(context);
        Resources resources = resFactory.createResources(assetPath, pkgInfo);
        // Copies the local of the same name into the field; without this line, toAppInfo and
        // saveIcon would see null.
        this.resources = resources;
        this.apkPath = apkPath;
    }

    /**
     * Must follow parseApk and run only once, because it calls getAssets on resources, which it
     * then sets to null.
     */
    public final void close2() {
        AssetManager assetMgr = resources.getAssets();
        assetMgr.close();
        packageInfo = null;
        resources = null;
    }

    /**
     * Passes the stored APK path and a NativeLibCopier to ComponentInfo.scanEntries. The copier
     * writes entries ending in "so" into the lib folder of apkDir.
     */
    public final void extractLibs(String apkDir) {
        NativeLibCopier libCopier = new NativeLibCopier(this, apkDir);
        ComponentInfo.scanEntries(apkPath, libCopier);
    }

    /**
     * Copies the raw icon resource byte for byte to iconPath in 1 KB chunks. No file is written
     * when the icon id is 0, and an I/O failure leaves the icon unsaved.
     */
    public final void saveIcon(String iconPath) {
        InputStream is = null;
        OutputStream os = null;

        ApplicationInfo appInfo = packageInfo.applicationInfo;
        int iconId = appInfo.icon;
        if (iconId != 0) {
            try {
                is = resources.openRawResource(iconId);
                os = new FileOutputStream(iconPath);

                byte buf[] = new byte[1024];
                int size;
                // read returns -1 at end of stream, so the loop stops on any result of 0 or less.
                while ((size = is.read(buf)) > 0) {
                    os.write(buf, 0, size);
                }
                os.close();
                is.close();
            } catch (FileNotFoundException e) {
                // icon is not saved
            } catch (IOException e) {
                // icon is not saved
            }
        }
    }
}
