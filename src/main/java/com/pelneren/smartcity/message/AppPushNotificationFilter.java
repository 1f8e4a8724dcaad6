/*
 * Builds an intent filter that matches the two push-app broadcasts from Broadcaster, clear and
 * install.
 */
package com.pelneren.smartcity.message;

import android.content.IntentFilter;

public class AppPushNotificationFilter extends IntentFilter {
    public AppPushNotificationFilter() {

        addAction(Broadcaster.ACTION_CLEAR_PSUH_APP);
	addAction(Broadcaster.ACTION_INSTALL_PUSH_APP);
    }
}
