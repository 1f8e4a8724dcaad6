/*
 * Downloads a file for a manual upgrade through DownloadFileTask and mirrors its progress and
 * outcome to the app. Progress goes out as broadcasts. The end of the download is posted to the
 * handler as a WHAT_HAND_UPGRADE_DOWNLOAD message with a status, followed by a listener call. Each
 * override runs the DownloadFileTask version first.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.util.MyLogger;

/**
 * Download task for hand upgrade
 * 
 */
public class HandUpgradeDownloadFileTask extends DownloadFileTask {
	Handler handler;
	static String TAG="HandUpgradeDownloadFileTask";
	public HandUpgradeDownloadFileTask(Handler handler, String fileDir,
			String downloadUrl, String fileName, String fileSuffix,
			int fileSize) {
		super(fileDir, downloadUrl, fileName, fileSuffix, fileSize, true);
		this.handler=handler;
		// Resets the broadcast progress to 0 as soon as the task is built, before any download
		// step runs.
		Broadcaster.sendDownloadProgressHandUpgrade(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onFinish(Object result) {
		super.onFinish(result);

		if (result != null) {
			// Status 0 when the download produced a result, 1 when the result is null.
			sendMessage(0);
		} else {
			sendMessage(1);
		}
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}
	private void sendMessage(int status){
		if(handler!=null){
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("status",status);
			message.setData(bundle);
			message.what = CityHandler.WHAT_HAND_UPGRADE_DOWNLOAD;
			handler.sendMessage(message);
		}
	}
	@Override
	protected void onProgress(int progress) {
		super.onProgress(progress);
		// Values above 100 are neither broadcast nor logged.
		if (progress <= 100) {
			Broadcaster.sendDownloadProgressHandUpgrade(progress);
			MyLogger.logV(TAG,"HandUpgradeDownloadFileTask = "+progress);
		}

	}

	@Override
	protected void onFail(int error) {
		super.onFail(error);
		// The error code is passed through unchanged as the status.
		sendMessage(error);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}


}
