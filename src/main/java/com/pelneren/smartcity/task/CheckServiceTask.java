/*
 * Asks the service-check endpoint for switch information and saves it through PushManager. Both
 * onFinish and onFail post a message whose what is 57, carrying a "status" int, and then notify
 * the task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.system.PushManager;
import com.pelneren.smartcity.task.executer.CheckServiceExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.executer.Executer;
import com.pelneren.util.MyLogger;

public class CheckServiceTask extends Task {

	private static final String TAG = "CheckServiceTask";

	public CheckServiceTask(Handler hanlder) {
		super(hanlder);
	}

	@Override
	protected Object onExecute() {
		MyLogger.logD(TAG, "CheckServiceTask is beginning...");
		Executer executer = new CheckServiceExecuter(
				RequestHelper.CHECK_SERVICE, this);
		executer.start();
		return null;
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected void onPause(boolean pause) {
		;
	}

	@Override
	protected void onProgress(int percent) {

	}

	@Override
	protected void onFinish(Object result) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		if (result != null) {
			bundle.putInt("status", 0);
			// The result is treated as a String array of at least two entries. The first two are
			// passed to saveServiceSwitchInfo and are not put into the bundle.
			String[] str = (String[]) result;
			PushManager.getInstance().saveServiceSwitchInfo(str[0], str[1]);

		} else {
			// A null result is reported as status 2.
			bundle.putInt("status", 2);
		}

		message.setData(bundle);
		message.what = 57;
		// The handler is used without a null check, so it must be supplied to the constructor.
		handler.sendMessage(message);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int code) {
		MyLogger.logD(TAG, "CheckServiceTask is onFail..." + code);
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		// The executer's failure code is passed on unchanged as the status.
		bundle.putInt("status", code);

		message.setData(bundle);
		message.what = 57;
		handler.sendMessage(message);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

}
