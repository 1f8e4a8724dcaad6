/*
 * Intent filter for the client status broadcasts: city change, login, logout and resource release.
 */
package com.pelneren.smartcity.message;

import android.content.IntentFilter;

public class ClientStatusFilter extends IntentFilter{
    public ClientStatusFilter(){
	addAction(Broadcaster.ACTION_CITY_CHANGED);
	addAction(Broadcaster.ACTION_LOGINNED);
	addAction(Broadcaster.ACTION_LOGOUT);
	addAction(Broadcaster.ACTION_RELEASE_RESOURCE);
    }
}
