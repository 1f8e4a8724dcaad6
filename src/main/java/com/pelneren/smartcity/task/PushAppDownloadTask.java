/*
 * Downloads a pushed app file into the client's push-app directory and reports each outcome to an
 * Android Handler. Reports are WHAT_APP_PUSH_DOWNLOAD messages whose Bundle holds "status" and, on
 * success, the saved path under "data". The constructor computes the final save path and removes a
 * leftover temporary file. onExecute skips the download when the final file already exists;
 * otherwise it runs the DownloadFileTask download. onFinish and onFail call the parent first, then
 * message the handler and the listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;

import java.io.File;

public class PushAppDownloadTask extends DownloadFileTask {
	public static final String TAG = "PushAppDownloadTask";
	String savePath;
	
	public PushAppDownloadTask(Handler msgHander, String downloadUrl, String fileName, String suffix, int size) {
		super( ClientManager.getInstance().getPushAppDir(), downloadUrl, fileName, suffix, size, false );
		handler = msgHander;
		
		tag = TAG;
		// The download URL is the sub-key, so tasks are told apart by URL.
		subTag = downloadUrl;
		
		//检查是否已经下载
		savePath = fileDir + File.separator + this.fileName + this.fileSuffix;
		
		// Deletes any leftover ".tmp" file for this name before the download starts.
		String tempPath = fileDir + File.separator + fileName + suffix + ".tmp";
		FileHelper.deleteFile(tempPath);
	}
	
	@Override
	protected Object onExecute() {
		// An already saved file counts as success: status 0 and the path are sent, and the
		// listener is told directly, without going through finish.
		if ( FileHelper.isExists(savePath) ) {
			if ( null != handler ) {
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putString("data", savePath);
				data.putInt("status", 0);
				msg.setData(data);
				msg.what = CityHandler.WHAT_APP_PUSH_DOWNLOAD;
				handler.sendMessage(msg);
			}
			if ( null != taskListener ) {
				taskListener.onTaskFinish(this, null);
			}
			return null;
		} else {
			return super.onExecute();
		}
		
	}

	@Override
	protected void onFinish(Object result) {
		super.onFinish(result);
		if ( null != handler ) {
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			// A non-null result means success with the path; a null result sends status 2 with no
			// path.
			if ( null != result ) {
				data.putString("data", savePath);
				data.putInt("status", 0);
			} else {
				data.putInt("status", 2);
			}
			msg.setData(data);
			msg.what = CityHandler.WHAT_APP_PUSH_DOWNLOAD;
			handler.sendMessage(msg);
		}
		if ( null != taskListener ) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int code) {
		super.onFail(code);
		
		//通知消息
		if ( null != handler ) {
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			// The status is the failure code itself, so receivers see the same code passed to
			// fail.
			data.putInt("status", code);
			msg.setData(data);
			msg.what = CityHandler.WHAT_APP_PUSH_DOWNLOAD;
			handler.sendMessage(msg);
		}
		if ( null != taskListener ) {
			taskListener.onTaskFinish(this, null);
		}
	}
	
}
