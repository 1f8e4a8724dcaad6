/*
 * Callback contract for network-state changes and for received SMS payloads.
 */
package com.pelneren.message;

import android.net.NetworkInfo;

public interface PhoneDataProcessor {
    public void networkStateChanged(boolean showUI, NetworkInfo info);// 网络发生变化

    public void receiveSMS(Object[] smsObjects);// 接收到短信
}
