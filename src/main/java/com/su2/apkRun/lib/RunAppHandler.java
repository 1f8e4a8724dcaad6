/*
 * Delivers what == 1 messages to RunAppActivity.onNotifyStatus, unboxing the Integer status
 * carried in obj.
 */
package com.su2.apkRun.lib;

import android.os.Handler;
import android.os.Message;

final class RunAppHandler extends Handler {
	private RunAppActivity activity;

	RunAppHandler(RunAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.onNotifyStatus((Integer) msg.obj);
		}
	}
}
