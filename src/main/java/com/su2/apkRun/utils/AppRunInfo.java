package com.su2.apkRun.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.su2.apkRun.store.AppStore;

/**
 * 插件运行所需的路径：APK文件、代码目录（APK与签名信息所在）、数据目录、内部代码目录（本地库与dex）
 * 与dex输出目录。可经Intent传给运行插件的Activity。
 */
public final class AppRunInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AppRunInfoCreator();

    public String apkFile;
    public String codePath;
    public String dataPath;
    public String interCodePath;
    public String dexOutPath;

    /**
     * 运行前建好数据目录与dex输出目录。
     */
    public final void prepare() {
        // Only these two directories are created; apkFile, codePath and interCodePath must already
        // exist.
        AppStore.makeDirs(dataPath);
        AppStore.makeDirs(dexOutPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the order AppRunInfoCreator reads the five strings back; any
        // null is written as-is.
        dest.writeString(apkFile);
        dest.writeString(codePath);
        dest.writeString(dataPath);
        dest.writeString(interCodePath);
        dest.writeString(dexOutPath);
    }
}
