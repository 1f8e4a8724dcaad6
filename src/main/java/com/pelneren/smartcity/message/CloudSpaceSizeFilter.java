/*
 * Intent filter matching only the refresh cloud space size broadcast.
 */
package com.pelneren.smartcity.message;

import android.content.IntentFilter;

public class CloudSpaceSizeFilter extends IntentFilter {
    
    public CloudSpaceSizeFilter(){
	addAction(Broadcaster.ACTION_REFRESH_CLOUD_SPACE_SIZE);
    }
}
