/*
 * Fetches an RSS feed by starting a DownloadingRSSExecuter on the given URL and passes the outcome
 * to the Handler as a WHAT_DOWNLOADING_RSS message. A non-null result is sent as status 0 with the
 * items under "data", a null result as status 2, and a failure as the raw error code under
 * "status"; each path then reports completion to the task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.DownloadingRSSExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

public class DownloadingRSSTask extends Task {

	@Override
	protected void onFail(int error) {
		Message msgMessage = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", error);
		msgMessage.setData(bundle);
		msgMessage.what = CityHandler.WHAT_DOWNLOADING_RSS;
		handler.sendMessage(msgMessage);
		if(taskListener!=null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}
	
	String url;
	public DownloadingRSSTask(String url,Handler handler) {
		super(handler);
		this.url = url;
	}

	@Override
	protected void onProgress(int percent) {
	}

	@Override
	protected void onFinish(Object object) {
		Message msgMessage = Message.obtain();
		Bundle bundle = new Bundle();
		if (object!=null) {
			bundle.putInt("status", 0);
			// The cast expects the executer to deliver an ArrayList of RSSItem; any other type
			// throws ClassCastException here.
			bundle.putParcelableArrayList("data", (ArrayList<RSSItem>) object);
    }else{
    	bundle.putInt("status", 2);
    }
		msgMessage.setData(bundle);
		msgMessage.what = CityHandler.WHAT_DOWNLOADING_RSS;
		handler.sendMessage(msgMessage);
		if(taskListener!=null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute() {
		// Returns at once; the result arrives later through onFinish or onFail.
		DownloadingRSSExecuter upgradingExecuter = new DownloadingRSSExecuter(url, this);
		upgradingExecuter.start();
		return null;
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onPause(boolean manual) {
		
	}

}
