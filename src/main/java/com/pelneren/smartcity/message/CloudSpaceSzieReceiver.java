/*
 * Calls the processor's refreshCloudSpaceSize for each refresh broadcast, which carries no extras.
 * Other actions, a null intent or action, and a null processor are all ignored without error.
 */
package com.pelneren.smartcity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloudSpaceSzieReceiver extends BroadcastReceiver{
    
    CloudSpaceSizeProcessor processor;
   public CloudSpaceSzieReceiver(CloudSpaceSizeProcessor processor){
        this.processor = processor;
   } 

    @Override
    public void onReceive(Context context, Intent intent) {
	if(intent == null || processor == null){
	    return;
	}
	String action = intent.getAction();
	if(action == null){
	    return;
	}
	if(Broadcaster.ACTION_REFRESH_CLOUD_SPACE_SIZE.equals(action)){
	    if(processor!= null){
		processor.refreshCloudSpaceSize();
	    }
	}
    }
}
