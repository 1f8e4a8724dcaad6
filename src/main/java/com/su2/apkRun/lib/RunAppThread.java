/*
 * Launches a plugin for RunAppActivity on a background thread, using the extras of the starting
 * Intent. It first makes Looper's static ThreadLocal hold the activity's looper on this thread.
 * Then it builds a RuntimeManager from the RUN_CONFIG extra if the activity has none and calls
 * launchComponent. Afterwards it stops the exit timer, so no failure status is posted, and reports
 * success directly.
 */
package com.su2.apkRun.lib;

import android.content.Intent;
import android.os.Looper;

import com.su2.apkRun.reflect.LooperThreadLocalAccess;
import com.su2.apkRun.runtime.RuntimeConfig;
import com.su2.apkRun.runtime.RuntimeManager;
import com.su2.apkRun.utils.AppRunInfo;

final class RunAppThread extends Thread {
	private RunAppActivity activity;
	private Intent intent;
	public RunAppThread(RunAppActivity activity, Intent intent) {
		super();
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void run() {
		Looper looper = activity.looper;
		//设置threadLocal变量
		LooperThreadLocalAccess looperAcc = new LooperThreadLocalAccess();
		// The null target reads the static field; setting it here makes Looper.myLooper on this
		// thread return the activity's looper.
		ThreadLocal tl = (ThreadLocal) looperAcc.readField(null, "sThreadLocal");
		tl.set(activity.looper);

		
		
		if (activity.runtime == null) {
			RuntimeConfig cfg = (RuntimeConfig) intent.getParcelableExtra(ApkRunerConsts.RUN_CONFIG);
			activity.runtime = new RuntimeManager(activity, cfg);
		}
		// 从Intent中获取参数
		String pkgName = intent.getStringExtra(ApkRunerConsts.RUN_APP_PKG_NAME);
		Intent appArg = (Intent) intent.getParcelableExtra(ApkRunerConsts.RUN_APP_ARG);
		if (appArg == null) {
			appArg = new Intent();
		}
		AppRunInfo executeApp = (AppRunInfo) intent.getParcelableExtra(ApkRunerConsts.RUN_APP_RUN_INFO);

		activity.runtime.launchComponent(pkgName, executeApp, appArg);

		activity.exitTask.stop();
		activity.exitTask = null;

		activity.onNotifyStatus(RunAppActivity.NOTIFY_STATUS_APP_RUN_SUCC);
	}
}
