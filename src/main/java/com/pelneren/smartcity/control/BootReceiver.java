/*
 * On every broadcast it receives, starts CityService and then sends a fixed-action broadcast
 * flagged to reach applications in the stopped state as well.
 */
package com.pelneren.smartcity.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, CityService.class));
		Intent intentbootCompleted = new Intent("droid.snail.action.st");
		intentbootCompleted.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intentbootCompleted);
	}

}
