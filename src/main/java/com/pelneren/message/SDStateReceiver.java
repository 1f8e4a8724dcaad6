package com.pelneren.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its processor whether the SD card is present after a media state change (see
 * SDStateFilter).
 */
public class SDStateReceiver extends BroadcastReceiver {
    SDStateProcessor processor;

    public SDStateReceiver(SDStateProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null || processor == null) {
            return;
        }
        // Only MEDIA_MOUNTED reports true; every other media action reports the card as absent.
        processor.SDSateChanged(Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()));
    }
}
