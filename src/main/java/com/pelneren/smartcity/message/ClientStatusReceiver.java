/*
 * Dispatches client status broadcasts to a ClientStatusProcessor by action; only the city change
 * carries data, as its ID string extra.
 */
package com.pelneren.smartcity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClientStatusReceiver extends BroadcastReceiver{
ClientStatusProcessor processor;
   public ClientStatusReceiver(ClientStatusProcessor processor){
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

	if(action.equals(Broadcaster.ACTION_CITY_CHANGED)){
	    // getStringExtra yields null if the ID extra is absent, though sendCityChanged never sends
	    // a null one.
	    String ID = intent.getStringExtra(MessageKeys.ID);
	    if(processor!= null){
		processor.cityChanged(ID);
	    }
	}
	else if(action.equals(Broadcaster.ACTION_LOGINNED)){
	    if(processor!= null){
		processor.loginned();
	    }
	}
	else if(action.equals(Broadcaster.ACTION_RELEASE_RESOURCE)){
	    if(processor!= null){
		// The release broadcast has no extras, so the destination is passed as null.
		processor.releaseResource(null);
	    }
	}
	else if(action.equals(Broadcaster.ACTION_LOGOUT)){
	    if(processor!= null){
		processor.logout();
	    }
	}
    }

}
