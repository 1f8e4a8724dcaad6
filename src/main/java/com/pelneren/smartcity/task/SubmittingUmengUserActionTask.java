/*
 * Sends one named action with its parameters through an executer, then tells the task listener the
 * task finished, on success or failure.
 */
package com.pelneren.smartcity.task;

import android.content.Context;

import com.pelneren.smartcity.task.executer.SubmittingUmengUserActionExecuter;
import com.pelneren.task.Task;

import java.util.HashMap;

public class SubmittingUmengUserActionTask extends Task {
	Context context;
	String action;
	HashMap<String,String> parms;
	public SubmittingUmengUserActionTask(Context context, HashMap<String,String> parms, String action) {
		this.context = context;
		this.parms = parms;
		this.action = action;
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected void onPause(boolean pausing) {

	}

	@Override
	protected Object onExecute() {
		// A missing context, action or parameter map goes to onExecuterFail with code 1 instead of
		// starting the executer.
		if (context == null || action == null || parms == null) {
			onExecuterFail(1);
		} else {
			SubmittingUmengUserActionExecuter executer = new SubmittingUmengUserActionExecuter(context, parms, action, this);
			executer.start();
		}		
		return null;
	}


	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object o) {
		// taskListener is used without a null check, so it must be set before the task runs.
		taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onFail(int status) {
		taskListener.onTaskFinish(this, null);		
	}

}
