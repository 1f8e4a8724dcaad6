package com.su2.apkRun.runtime;

import android.os.Parcel;
import android.os.Parcelable;

import com.su2.apkRun.lib.ApkRunerConsts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件运行时配置，可经Intent传给运行插件的Activity。写入顺序：Action前缀、三个布尔值，
 * 有启动参数时再写参数表（与RuntimeConfigCreator的读取顺序一致）。
 */
public final class RuntimeConfig implements Parcelable {

    public static final Parcelable.Creator CREATOR = new RuntimeConfigCreator();

    // 插件组件代理Action的前缀（宿主清单中代理组件的Action形如"<前缀>.activity.1"）
    public String actionPrefix = ApkRunerConsts.ACTION_SYS_ID;
    public boolean debuggable = false;
    public boolean filterEnabled = true;
    public boolean hasExtras = false;
    /**
     * ConcurrentHashMap rejects null keys and null values.
     */
    public Map extras = new ConcurrentHashMap();
    public boolean cancelNotificationsOnExit = true;
    public boolean blockShortcuts = true;
    public boolean runInNewProcess = false;

    static boolean readBoolean(Parcel parcel) {
        // Any non-zero int reads as true, matching the 1 or 0 written below.
        return parcel.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Recomputed on every write, so a value set by hand is overwritten. A null map writes no
        // entries, and the reader must then skip the map.
        hasExtras = extras != null;
        dest.writeString(actionPrefix);
        dest.writeInt(debuggable ? 1 : 0);
        dest.writeInt(filterEnabled ? 1 : 0);
        dest.writeInt(hasExtras ? 1 : 0);
        if (hasExtras) {
            dest.writeMap(extras);
        }
    }
}
