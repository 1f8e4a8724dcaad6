/*
 * Rebuilds a RuntimeConfig from a Parcel in a fixed order: first the action prefix, then the
 * debuggable, filter and extras flags, and last the extras map, which is read only when the extras
 * flag is set. The writing side must use the same order.
 */
package com.su2.apkRun.runtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.ConcurrentHashMap;

final class RuntimeConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel){
        RuntimeConfig runtimeConfig = new RuntimeConfig();
        runtimeConfig.actionPrefix = parcel.readString();
        runtimeConfig.debuggable = RuntimeConfig.readBoolean(parcel);
        runtimeConfig.filterEnabled = RuntimeConfig.readBoolean(parcel);
        runtimeConfig.hasExtras = RuntimeConfig.readBoolean(parcel);

        if(runtimeConfig.hasExtras){
            // Entries are read into the config's existing extras map, using the class loader of
            // ConcurrentHashMap.
            parcel.readMap(runtimeConfig.extras, ConcurrentHashMap.class.getClassLoader());
        }

        return runtimeConfig;
    }

    @Override
    public final Object[] newArray(int size){
        return null;
    }
}
