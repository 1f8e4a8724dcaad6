/*
 * A SubmittingLogTask that reads its log files from ClientManager's flow-log directory. When
 * getUpdateLogTime is called it stores the current time as the flow-log submission time. The rest
 * of the submission is inherited.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.system.ClientManager;

public class SubmittingFlowLogTask extends SubmittingLogTask{
	
	public static final String TAG = "SubmittingFlowLogTask";
	
	public SubmittingFlowLogTask(Handler handler,int reqMode,String postUrl) {
		super(handler,reqMode,postUrl);
		// Set after super(), so this tag replaces whatever the parent constructor assigned.
		this.tag = TAG;
	}

	@Override
	public String getFileDir() {
		return ClientManager.getInstance().getFlowLogDir();
	}

	/**
	 * Despite its name it returns nothing. It records System.currentTimeMillis() as the flow-log
	 * submitting time.
	 */
	@Override
	public void getUpdateLogTime() {
		
		ClientManager.getInstance().updateSubmittingFlowLogTime(System.currentTimeMillis());
	}

	
}
