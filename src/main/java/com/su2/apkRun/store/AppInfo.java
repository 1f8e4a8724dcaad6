/*
 * Plain record of one app's package, label, version, icon path and signatures; iconPath starts out
 * empty.
 */
package com.su2.apkRun.store;

import android.content.pm.Signature;

/**
 * 提取apk中AndroidManifest.xml文件中的信息
 */
public final class AppInfo {

    public String iconPath = "";
    public String packageName;
    public String appName;
    public String verName;
    public int verCode;
    public Signature[] signatures;

}
