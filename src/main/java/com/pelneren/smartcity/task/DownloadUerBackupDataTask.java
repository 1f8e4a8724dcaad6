/*
 * Downloads a user backup file through DownloadFileTask and, once it arrives, restores the
 * matching kind of data through CloudManager, reporting the outcome to a Handler. The type code
 * given at construction drives all three stages: it tags the task, labels each recovery-status
 * broadcast and selects the restore call. A non-null download result triggers the restore and a
 * status 0 message, a null result sends status 2, and a failure sends status 1; each of these
 * paths then tells the task listener the task is done.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.util.MyLogger;

public class DownloadUerBackupDataTask extends DownloadFileTask {
	public static final String TAG = "DownloadUerBackupDataTask";
	Handler handler;
	int type;
	public DownloadUerBackupDataTask(Handler handler, int type, String dir,String path,String tmp,String apk,int size) {
		super(dir, path, tmp, apk, size,true);
		this.handler = handler;
		this.type = type;
		subTag = String.valueOf(type);
		tag = TAG;
		// Broadcasts progress 0 for this type as soon as the task is built, before any download
		// starts.
		Broadcaster.sendRecoveryStatus(type, 0);
	}

	@Override
	protected Object onExecute() {
		return super.onExecute();
	}

	@Override
	protected void onProgress(int percent) {
		super.onProgress(percent);
		MyLogger.logD(TAG, "onProgress...."+percent);
		// 100 is not broadcast here; completion is signalled only through the handler message in
		// onFinish.
		if(percent<100){
		Broadcaster.sendRecoveryStatus(type, percent);
    }}
	
	@Override
	protected void onFinish(Object object) {
		super.onFinish(object);
		MyLogger.logD(TAG, "onFinish...."+object);
		if (handler!=null) {
			Message msgMessage = Message.obtain();
			Bundle bundle = new Bundle();
			if(object!=null){
				// The restore runs before the message is sent, so the receiver sees status 0 only
				// after recovery was invoked.
				recoveryUserData(type);
				
				bundle.putInt("status", 0);
			    }else{
			    	bundle.putInt("status", 2);
			    }
			msgMessage.setData(bundle);
			msgMessage.what = CityHandler.WHAT_USER_RECOVERY;
			handler.sendMessage(msgMessage);
		}
		if(taskListener!=null)
		{
			taskListener.onTaskFinish(this, null);
		}
		
	}
    /**
     * 恢复
     * 
     */
	private void recoveryUserData(int type) {
		
		// A type outside 0 to 3 falls through without restoring anything, yet onFinish still
		// reports status 0 for it.
		switch (type) {
		case 0:
			CloudManager.getInstance().recoveryVCard();
			break;
		case 2:
			CloudManager.getInstance().recoveryRing();
			break;
		case 3:
			CloudManager.getInstance().recoveryWallpaper();
			break;
		case 1:
			CloudManager.getInstance().recoverySMS();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onFail(int error) {
		MyLogger.logD(TAG, "onFail....");
		super.onFail(error);
		Message msgMessage = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", 1);
		msgMessage.setData(bundle);
		msgMessage.what = CityHandler.WHAT_USER_RECOVERY;
		handler.sendMessage(msgMessage);
		if(taskListener!=null)
		{
			taskListener.onTaskFinish(this, null);
		}
		
	}

}
