/*
 * Intent filter for the five backup and recovery broadcasts: progress and finish for each, plus
 * the shared cancel.
 */
package com.pelneren.smartcity.message;

import android.content.IntentFilter;

public class BackupRecoveryFilter extends IntentFilter{
    public BackupRecoveryFilter(){
	addAction(Broadcaster.ACTION_BACKUP);
	addAction(Broadcaster.ACTION_BACKUP_FINISHED);
	addAction(Broadcaster.ACTION_RECOVERY);
	addAction(Broadcaster.ACTION_RECOVERY_FINISHED);
	addAction(Broadcaster.ACTION_BACKUP_RECOVERY_CANCELED);
    }
}
