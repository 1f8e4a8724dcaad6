/*
 * Intent filter matching connectivity changes and incoming SMS broadcasts, set up entirely in its
 * constructor.
 */
package com.pelneren.message;

import android.content.IntentFilter;

public class PhoneDataFilter extends IntentFilter {
    // 初始化
    public PhoneDataFilter() {
        addAction("android.net.conn.CONNECTIVITY_CHANGE");
        addAction("android.provider.Telephony.SMS_RECEIVED");
    }
}
