/*
 * Hands a list of RSS IDs to an executer that updates the matching local feeds, then notifies the
 * task listener on finish only.
 */
package com.pelneren.smartcity.task;

import com.pelneren.smartcity.task.executer.UpdatingLocalRSSesExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

public class UpdatingLocalRSSesTask extends Task {
	ArrayList<String> rssesID;
	public UpdatingLocalRSSesTask(ArrayList<String> rssesID) {
		this.rssesID = rssesID;
	}
	@Override
	protected void onDestroy() {

	}

	@Override
	protected Object onExecute() {
		// The ID list is passed on unchecked; onFail is empty, so a failure tells no one.
		UpdatingLocalRSSesExecuter e = new UpdatingLocalRSSesExecuter(this.rssesID, this);
		e.start();
		return null;
	}

	@Override
	protected void onFail(int code) {

	}

	@Override
	protected void onFinish(Object result) {
		if (this.taskListener != null) {
			this.taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onPause(boolean pausing) {

	}

	@Override
	protected void onProgress(int trans) {

	}

}
