/*
 * Loads locally stored RSS entries through a GettingLocalRSSesExecuter and posts them to the
 * handler under WHAT_GETTING_RSSES.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingLocalRSSesExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

public class GettingLocalRSSesTask extends Task {
	public GettingLocalRSSesTask(Handler handler) {
		super(handler);
	}

	@Override
	protected void onFail(int errorStatus) {

	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		// The list goes into the bundle as a parcelable array list, so its elements must be
		// Parcelable; a null result becomes status 2.
		if (result != null) {
			bundle.putInt("status", 0);
			bundle.putParcelableArrayList("data", (ArrayList) result);
		} else {
			bundle.putInt("status", 2);
		}
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_RSSES;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}
	
	@Override
	protected void onDestroy() {

	}
	
	@Override
	protected Object onExecute() {
		GettingLocalRSSesExecuter executer = new GettingLocalRSSesExecuter(this);
		executer.start();
		return null;
	}

	@Override
	protected void onPause(boolean isPause) {

	}

}
