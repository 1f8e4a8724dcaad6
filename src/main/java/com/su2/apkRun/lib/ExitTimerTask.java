/*
 * Launch timeout for RunAppActivity: unless stop is called first, run posts a run-failure status
 * to the activity's handler; RunAppThread calls stop once launchComponent returns.
 */
package com.su2.apkRun.lib;

import android.os.Message;

import java.util.TimerTask;

final class ExitTimerTask extends TimerTask {
	private boolean active = true;
	private RunAppActivity activity;
	ExitTimerTask(RunAppActivity activity) {
		this.activity = activity;
	}
	
	private synchronized boolean isActive() {
		return active;
	}
	public final synchronized void stop() {
		cancel();
		active = false;
	}

	@Override
	public final void run() {
		if (isActive()) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = RunAppActivity.NOTIFY_STATUS_APP_RUN_FAIL;
			this.activity.handler.sendMessage(msg);
		}
	}
}
