/*
 * Intent filter matching the cloud file upload and download progress broadcasts from Broadcaster.
 */
package com.pelneren.smartcity.message;

import android.content.IntentFilter;

public class MyCloudFileStatusFilter extends IntentFilter {
    
    public MyCloudFileStatusFilter(){
	addAction(Broadcaster.ACTION_MY_CLOUD_FILE_UPLOAD);
	addAction(Broadcaster.ACTION_MY_CLOUD_FILE_DOWNLOAD);
    }
}
