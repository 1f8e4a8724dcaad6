/*
 * Runs ClearingRSSCacheExecuter to clear the RSS cache. Its outcome is reported to the handler as
 * a WHAT_CLEARING_RSS_CACHE message carrying a "status" int, and then the task listener is
 * notified.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.ClearingRSSCacheExecuter;
import com.pelneren.task.Task;

public class ClearingRSSCacheTask extends Task{

	public ClearingRSSCacheTask(Handler handler) {
		super(handler);
	}

	@Override
	protected Object onExecute() {
		new ClearingRSSCacheExecuter(this).start();
		return null;
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onPause(boolean pause) {
		
	}

	@Override
	protected void onProgress(int percent) {
		
	}

	@Override
	protected void onFinish(Object result) {
		// Every result, null included, counts as success here: the status on this path is 0 and no
		// data is attached.
		Message message=Message.obtain();
		Bundle bundle=new Bundle();
		bundle.putInt("status",0);
		message.setData(bundle);
		message.what=CityHandler.WHAT_CLEARING_RSS_CACHE;
		handler.sendMessage(message);
		if (taskListener!=null) {
			taskListener.onTaskFinish(this,null);
		}
	}

	@Override
	protected void onFail(int code) {
		Message message=Message.obtain();
		Bundle bundle=new Bundle();
		// The failure code from the executer is passed through unchanged as the status.
		bundle.putInt("status",code);
		message.setData(bundle);
		message.what=CityHandler.WHAT_CLEARING_RSS_CACHE;
		handler.sendMessage(message);
		if (taskListener!=null) {
			taskListener.onTaskFinish(this,null);
		}
	}

}
