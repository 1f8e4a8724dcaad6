/*
 * Rebuilds an AppRunInfo from a Parcel by reading five strings (apkFile, codePath, dataPath,
 * interCodePath, dexOutPath) in that order, which must be the order they were written.
 */
package com.su2.apkRun.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 供 CREATOR 内部使用, 功能是从 info 的 Parcel 中 解包数据
 */
final class AppRunInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel info)
    {
        AppRunInfo ret = new AppRunInfo();

        ret.apkFile = info.readString();
        ret.codePath = info.readString();
        ret.dataPath = info.readString();
        ret.interCodePath = info.readString();
        ret.dexOutPath = info.readString();

        return ret;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return null;
    }
}
