package com.pelneren.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Hands network changes and incoming SMS (see PhoneDataFilter) to its processor.
 */
public class PhoneDataReceiver extends BroadcastReceiver {
    PhoneDataProcessor processor;

    public PhoneDataReceiver(PhoneDataProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action or processor drops the broadcast.
        if (intent == null || intent.getAction() == null || processor == null) {
            return;
        }
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, info is null and connected is reported as false.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            processor.networkStateChanged(info != null && info.isConnected(), info);
        } else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // "pdus" holds the raw SMS PDUs; the array goes on uncast per item, and without
                // extras nothing is sent.
                processor.receiveSMS((Object[]) extras.get("pdus"));
            }
        }
    }
}
