/*
 * Turns backup and recovery broadcasts into BackupRecoveryProcessor calls by matching the action
 * string, passing along the ID and progress extras or the cancel flag.
 */
package com.pelneren.smartcity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackupRecoveryReceiver extends BroadcastReceiver{
/**
 * Set once, and while it is null every broadcast is a no-op.
 */
BackupRecoveryProcessor processor;
   public BackupRecoveryReceiver(BackupRecoveryProcessor processor){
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
	if(action.equals(Broadcaster.ACTION_BACKUP)){
	    // Missing extras default to 0, so a broadcast without them reports ID 0 at progress 0.
	    int ID = intent.getIntExtra(MessageKeys.ID, 0);
	    int progress = intent.getIntExtra(MessageKeys.PROGRESS, 0);
	    if(processor!= null){
		processor.backupStatusUpdated(ID, progress);
	    }
	}
	else if(action.equals(Broadcaster.ACTION_RECOVERY)){
	    int ID = intent.getIntExtra(MessageKeys.ID, 0);
	    int progress = intent.getIntExtra(MessageKeys.PROGRESS, 0);
	    if(processor!= null){
		processor.recoveryStatusUpdated(ID, progress);
	    }
	}
	else if(action.equals(Broadcaster.ACTION_RECOVERY_FINISHED)){
	    if(processor!= null){
		processor.recoveryFinished();
	    }
	}
	else if(action.equals(Broadcaster.ACTION_BACKUP_FINISHED)){
	    if(processor!= null){
		processor.backupFinished();
	    }
	}
	else if(action.equals(Broadcaster.ACTION_BACKUP_RECOVERY_CANCELED)){
	    // The DATA extra carries the boolean that sendBackupRecoveryCanceled stores as
	    // hasPermission, and it defaults to false if absent.
	    boolean isTip = intent.getBooleanExtra(MessageKeys.DATA, false);
	    if(processor!= null){
		processor.backupRecoveryCanceled(isTip);
	    }
	}
    }

}
