/*
 * Callbacks for backup and recovery progress, completion and cancellation, driven by
 * BackupRecoveryReceiver from Broadcaster's broadcasts.
 */
package com.pelneren.smartcity.message;

public interface BackupRecoveryProcessor {
    public void backupStatusUpdated(int ID, int progress);
    public void backupFinished();
    public void recoveryStatusUpdated(int ID, int progress);
    public void recoveryFinished();
    public void backupCanceled();
    public void recoveryCanceled();
    public void backupRecoveryCanceled(boolean hasPermission);
}
