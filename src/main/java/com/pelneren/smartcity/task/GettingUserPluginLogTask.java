/*
 * Fetches the user's plugin log from the server and posts it to the UI handler with what
 * WHAT_GETTING_USE_PLUGIN_LOG. onExecute starts a GettingUserPluginLogExecuter with this task and
 * returns null. onFinish posts the list, or a failure status when there is none. onFail only tells
 * the task listener and sends no message.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingUserPluginLogExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

/**
 * This class is to get User plugin log task from server
 *
 */
public class GettingUserPluginLogTask extends Task {

	public GettingUserPluginLogTask(Handler handler) {
		super(handler);
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected void onFail(int error) {
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onFinish(Object result) {
		Message message =Message.obtain();
		Bundle bundle=new Bundle();
		// No result gives status 2. A list gives status 0 with the list under "data", so its
		// elements must be Parcelable for the bundle to carry them.
		if(result==null){
			bundle.putInt("status",2);
		}else{
			ArrayList datas=(ArrayList)result;
			bundle.putInt("status", 0);
			bundle.putParcelableArrayList("data", datas);
		}
		message.setData(bundle);
		message.what =CityHandler.WHAT_GETTING_USE_PLUGIN_LOG;
		handler.sendMessage(message);
		if(taskListener!=null){
			taskListener.onTaskFinish(this, null);
		}	
	}

	@Override
	protected Object onExecute() {
		GettingUserPluginLogExecuter gettingPluginLogExecuter=new GettingUserPluginLogExecuter(this);
		gettingPluginLogExecuter.start();
		return null;
	}

	@Override
	protected void onPause(boolean onlyUIPaused) {

	}

	@Override
	protected void onProgress(int current) {

	}

}
