/*
 * Downloads one image through a GettingImageExecuter and reports the outcome to a Handler as a
 * Message whose what is the caller's code and whose Bundle carries "status" plus, depending on the
 * case, "ID", "source", "data" or "progress". A file named imagePath/name.tmp marks a download in
 * progress: the constructor removes it when TaskManager has no task under this tag and url,
 * onExecute skips work while it exists, and onFail and onDestroy delete it. The first failure
 * starts one more forced-update attempt, and only the second failure is reported. Subclasses fix
 * the file type, the directory and the what code.
 */
package com.pelneren.smartcity.task;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.task.executer.GettingImageExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ImageHelper;
import com.pelneren.util.MyLogger;

public class GettingImageTask extends Task {
	private static String TAG = "GettingImageTask"; 
	int size;
	int sampleSize = 0;
	String imagePath;
	int retryCount;
	String url;
	String name;
	String type;
	int what;
	int width;
	int height;
	boolean isUpdatable;
	GettingImageExecuter executer;
	/**
	 * A positive size is handed to the executer and also switches on progress messages in
	 * onProgress.
	 */
	public GettingImageTask(String url, String type, String name,
			String imagePath, int size, Handler msgHandler, int what) {
		this(url,type,name,imagePath,msgHandler,what);
		this.size = size;
	}

	public GettingImageTask(String url, String type, String name, String imagePath,
			Handler msgHandler, int what,boolean isUpdatable) {
		this(url,type,name,imagePath,msgHandler,what);
		this.isUpdatable = isUpdatable;
	}

	/**
	 * Both width and height must be positive for onFinish to decode a scaled bitmap; otherwise it
	 * decodes at full size.
	 */
	public GettingImageTask(String url, String type, String name, String imagePath,
			Handler msgHandler, int what, int width,int height) {
		this(url,type,name,imagePath,msgHandler,what);
		this.width = width;
		this.height = height;
	}
	public GettingImageTask(String url, String type, String name, String imagePath,
			Handler msgHandler, int what,boolean isUpdatable, int width,int height) {
		this(url,type,name,imagePath,msgHandler,what,width,height);
		this.isUpdatable = isUpdatable;
	}
	/**
	 * Every other constructor chains here first. With a null url it tells any listener already set
	 * that it finished and returns with all fields unset, so onExecute repeats the null check.
	 */
	public GettingImageTask(String url, String type, String name, String imagePath,
			Handler msgHandler, int what) {
		super(msgHandler);
		if(url == null){
			if(taskListener != null){
				taskListener.onTaskFinish(this, null);
			}
			return;
		}
		// subTag is the url, so TaskManager lookups for this download are keyed by tag plus url.
		tag = TAG;
		subTag = url;
		
		this.url = url;
		this.type = type;
		this.name = name;
		this.what = what;
		this.imagePath = imagePath;
		String tmp = imagePath + "/" + this.name + ".tmp";
		// a leftover temp file without a running task is stale
		Task task = TaskManager.getInstance().getTask(tag, subTag);
		if (task == null && FileHelper.isExists(tmp)) {
			FileHelper.deleteFile(tmp);
		}
		MyLogger.logD(TAG, "imagePath = " + imagePath);
	}

	@Override
	protected void onFail(int status) {
		deleteTMP();
		// retryCount starts at 0: the first failure makes it 1, which is below 2 and retries; the
		// second makes it 2 and falls through to the report.
		retryCount++;
		MyLogger.logD(TAG, "retry count = " + retryCount);
		if (retryCount < 2) {
			// retry once, forcing an update
			executer = new GettingImageExecuter(url, type, name, imagePath, size,
					true, this);
			executer.start();
			return;
		}
		// The final failure passes the executer's status through unchanged, with name as "ID" and
		// url as "source".
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", status);
		bundle.putString("ID", name);
		bundle.putString("source", url);
		msg.setData(bundle);
		msg.what = what;
		handler.sendMessage(msg);
		if(taskListener != null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFinish(Object result) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		Bitmap b = null;
		if (result != null) {
			byte[] data = (byte[]) result;
			// For example, with width 0 the condition fails and the bitmap is decoded at its full
			// size.
			if(width > 0 && height > 0 ){
				b = ImageHelper.curBitmap(data, 0, data.length, width, height);
			}else{
				b = ImageHelper.createBitmap(data, 0, data.length);	
			}
			bundle.putString("ID", name);
			bundle.putParcelable("data", b);
			bundle.putString("source", url);
			bundle.putInt("status", 0);
		} else {
			// A null result is reported as status 2 with no "ID" or "source".
			bundle.putInt("status", 2);
		}

		msg.setData(bundle);
		msg.what = what;
		handler.sendMessage(msg);
		if(taskListener != null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute() {
		if(url == null){
			if(taskListener != null){
				taskListener.onTaskFinish(this, null);
			}
			return null;
		}
		// An existing temp file means another download of this name is still running, so this task
		// finishes at once instead of starting a second one.
		if(isDownloading()){
			if(taskListener != null){
				taskListener.onTaskFinish(this, null);
			}
			return null;
		}
		executer = new GettingImageExecuter(url, type, name, imagePath, size,
				isUpdatable, this);
		executer.start();
		return null;
	}
	
	/**
	 * This path must match the one built in the constructor and in deleteTMP, or the in-progress
	 * check would miss the marker.
	 */
	private boolean isDownloading(){
		String tmp = imagePath + "/" + name + ".tmp";
		return FileHelper.isExists(tmp);
	}
	
	private void deleteTMP(){
		String tmp = imagePath + "/" + name + ".tmp";
		MyLogger.logD(TAG, "img will be deleted = " + tmp);
		if (FileHelper.isExists(tmp)) {
			MyLogger.logD(TAG, "img deleted = " + tmp);
			FileHelper.deleteFile(tmp);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The executer is stopped before the partial file is removed.
		if(executer != null){
			executer.stop();
		}
		deleteTMP();
	}
	
	@Override
	protected void onProgress(int progress) {
		// Progress is sent as status 10, and only when a size was given, progress is above zero
		// and a handler exists.
		if(size > 0 && progress > 0 && handler != null){
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("status", 10);
			bundle.putString("source", url);
			bundle.putInt("progress", progress);
			msg.setData(bundle);
			msg.what = what;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onPause(boolean isPause) {
		
	}
}
