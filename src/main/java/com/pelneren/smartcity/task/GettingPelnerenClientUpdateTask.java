/*
 * Asks the server for the current client version and reports it to the UI handler. onExecute
 * starts a GettingPelnerenClientUpdateExecuter with the URL and this task, then returns null at
 * once. When no URL was given, it calls onExecuterFail(1) instead. onFinish and onFail both post a
 * message with what WHAT_GETTING_PELNEREN_CLIENT_UPDATE and a bundle holding a "status" int, then
 * tell the task listener, if there is one, that the task is done.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingPelnerenClientUpdateExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;

/**
 * This task is to getting Pelneren client current version from server
 * 
 */
public class GettingPelnerenClientUpdateTask extends Task {
	private static final String TAG = "GettingPelnerenClientUpdateTask";
	String url;

	public GettingPelnerenClientUpdateTask(Handler handler,String url) {
		super(handler);
		this.url=url;
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected void onFail(int error) {
		MyLogger.logD(TAG, "GettingPelnerenClientUpdateTask is fail...");
		Message message =Message.obtain();
		Bundle bundle=new Bundle();
		bundle.putInt("status", error);
		message.setData(bundle);
		message.what =CityHandler.WHAT_GETTING_PELNEREN_CLIENT_UPDATE;
		handler.sendMessage(message);
		if(taskListener!=null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFinish(Object result) {
		// A null result is handled as failure code 1, rather than posting status 0 with no data.
		Client client=(Client)result;
		if(client==null){
			onExecuterFail(1);
		}else{	
			Message message=Message.obtain();
			Bundle bundle=new Bundle();
			bundle.putInt("status",0);
			// Client is Parcelable, so the receiver reads it back from the "data" key next to
			// status 0.
			bundle.putParcelable("data", client);
			message.setData(bundle);
			message.what =CityHandler.WHAT_GETTING_PELNEREN_CLIENT_UPDATE;
			handler.sendMessage(message);
			if(taskListener!=null){
				taskListener.onTaskFinish(this, null);
			}	
		}
	}

	@Override
	protected Object onExecute() {
		if(url==null){
			onExecuterFail(1);
		}else{
			GettingPelnerenClientUpdateExecuter gettingPelnerenClientUpdateExecuter=new GettingPelnerenClientUpdateExecuter(url,0,null,this);
			gettingPelnerenClientUpdateExecuter.start();
		}
		return null;
	}

	@Override
	protected void onPause(boolean onlyUIPaused) {

	}

	@Override
	protected void onProgress(int current) {

	}

}
