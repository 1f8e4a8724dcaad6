/*
 * Requests the password for one user id through a GettingPasswordExecuter and posts the outcome
 * under WHAT_GETTING_PASSWORD. A failure forwards the executer's status. A result is an Operation
 * whose status is collapsed to 0 or 1, with its text as "data".
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.Operation;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingPasswordExecuter;
import com.pelneren.task.Task;

public class GettingPasswordTask extends Task {
	String user_id;

	public GettingPasswordTask(Handler handler, String userID) {
		super(handler);
		this.user_id = userID;
	}

	@Override
	protected void onFail(int errorStatus) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", errorStatus);
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_PASSWORD;
		getHandler().sendMessage(msg);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		if (result == null) {
			bundle.putInt("status", 2);
		} else {
			Operation data = (Operation) result;
			// Any nonzero Operation status becomes 1. For example, 0 gives 0 and 5 gives 1, and
			// the text is sent in both cases.
			bundle.putInt("status",
					data.getStatus() == 0 ? 0
							: 1);
			bundle.putString("data", data.getText());
		}
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_PASSWORD;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute() {
		// The user id is added as a "u" parameter after an ampersand, extending the query already
		// in GET_PASSWORD.
		String url = RequestHelper.GET_PASSWORD + "&u=" + user_id;
		GettingPasswordExecuter executer = new GettingPasswordExecuter(url, this);
		executer.start();
		return null;
	}

	@Override
	protected void onDestroy() {

	}
	@Override
	protected void onPause(boolean isPause) {
		
	}
}
