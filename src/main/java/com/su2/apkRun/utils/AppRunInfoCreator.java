package com.su2.apkRun.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 供 CREATOR 内部使用, 功能是从 info 的 Parcel 中 解包数据
 */
final class AppRunInfoCreator implements Parcelable.Creator
{
    /**
     * Reads the five strings in the order they were written; changing that order on either side
     * breaks the round trip.
     */
    @Override
    public final Object createFromParcel(Parcel info)
    {
        AppRunInfo ret = new AppRunInfo();

        ret.firstString = info.readString();
        ret.secondString = info.readString();
        ret.thirdString = info.readString();
        ret.fourthString = info.readString();
        ret.fifthString = info.readString();

        return ret;
    }

    /**
     * Returns null for any size.
     */
    @Override
    public final Object[] newArray(int size)
    {
        return null;
    }
}
