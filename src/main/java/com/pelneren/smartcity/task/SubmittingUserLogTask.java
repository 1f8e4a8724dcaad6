/*
 * Uploads user action logs. Logs come from ClientManager's user log directory, and each finished
 * run records the current time as the last user-log submission.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.system.ClientManager;

public class SubmittingUserLogTask extends SubmittingLogTask {

	public static final String MY_TAG = "SubmittingUserLogTask";
	
	public SubmittingUserLogTask(Handler handler, int type, String url) {
		super(handler, type, url);
		tag = MY_TAG;
	}

	@Override
	public void getUpdateLogTime() {
		ClientManager.getInstance().updateSubmittingUserLogTime(
				System.currentTimeMillis());

	}

	@Override
	public String getFileDir() {
		return ClientManager.getInstance().getUserLogDir();
	}

	@Override
	public void onPause(boolean b) {

	}

}
