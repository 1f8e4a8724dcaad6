/*
 * Reacts to the push-app broadcasts by reading the current push app from ClientManager, resetting
 * the processor's check task and recording the package as the last pushed one. For an install
 * broadcast it then installs the APK from the push-app directory unless the package is already on
 * the device. A clear broadcast only resets and records.
 */
package com.pelneren.smartcity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelneren.smartcity.data.PushApp;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.util.ApplicationHelper;
import com.pelneren.util.MyLogger;

import java.io.File;

public class AppPushNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "CityService";
    /**
     * Set once in the constructor and called on both actions.
     */
    private AppPushProcessor appPushProcessor;
    public AppPushNotificationReceiver(AppPushProcessor appPushProcessor) {
	this.appPushProcessor=appPushProcessor;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
	if (intent == null) {
	    return;
	}
	String action = intent.getAction();
	MyLogger.logD(TAG, "action "+ action);
	if(action==null){
	    return;
	}
	// Nothing happens unless a push app with a non-null package name is set.
	PushApp pa=ClientManager.getInstance().getPushApp();
	if (pa != null) {
	    String packageName = pa.getPackageName();
	    if (packageName == null) {
		return;
	    }
	    // Both actions reset the check task and store the package as the last push app first, and
	    // only install goes on to the APK.
	    if (action.equals(Broadcaster.ACTION_INSTALL_PUSH_APP)) {
		try{
		    appPushProcessor.resetCheckAppPushTask();
		    ClientManager.getInstance().setLastPushApp(packageName);
		    // An installed package is only logged, so a repeated install broadcast does not
		    // reinstall it.
		    if(ApplicationHelper.isApkInstalled(context, packageName)){
			MyLogger.logD(TAG,"installed app "+packageName);
		    }
		    else{
			// The APK path is the push-app directory plus the package name plus ".apk", for
			// example dir/a.b.apk for package a.b.
			ApplicationHelper.install(context, ClientManager.getInstance().getPushAppDir()+File.separator+pa.getPackageName()+".apk");
		    }
		}catch(Exception e){
		}
	    } else if (action.equals(Broadcaster.ACTION_CLEAR_PSUH_APP)) {
		appPushProcessor.resetCheckAppPushTask();
		ClientManager.getInstance().setLastPushApp(packageName);		
	    }

	}
    }
}
