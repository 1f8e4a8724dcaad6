/*
 * Hosts a plugin app in its own process. buildRunAppIntent packs the runtime config, package name,
 * arguments and a creation timestamp into the launch intent. onCreate compares that timestamp with
 * the last one stored in shared preferences and drops the intent on a repeat. onResume uses the
 * intent once, arms a 30-second timer task and starts a RunAppThread on it. onDestroy tears down
 * the runtime, reports exit and ends the process.
 */
package com.su2.apkRun.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.su2.apkRun.runtime.RuntimeConfig;
import com.su2.apkRun.runtime.RuntimeManager;
import com.su2.apkRun.runtime.manifest.ApkRunAction;
import com.su2.apkRun.utils.AppRunInfo;

import java.util.Timer;

/**
 * <p>
 * 用于运行插件程序的Activity。
 */
public class RunAppActivity extends Activity {

	// 构建执行请求
	public static Intent buildRunAppIntent(Context context, RuntimeConfig runtimeConfig, String pkgName, Intent appArg, AppRunInfo appInfo, Intent submitArg) {
		String filterAction = ApkRunAction.startAppActivityAction();
		Intent ret = new Intent(filterAction);
		ret.putExtra(ApkRunerConsts.RUN_CONFIG, runtimeConfig);
		ret.putExtra(ApkRunerConsts.RUN_APP_PKG_NAME, pkgName);
		ret.putExtra(ApkRunerConsts.RUN_APP_ARG, appArg);
		ret.putExtra(ApkRunerConsts.RUN_APP_RUN_INFO, appInfo);
		ret.putExtra(ApkRunerConsts.RUN_APP_ACT_ARG, submitArg);
		// Each call stores a fresh millisecond value, which onCreate uses to recognise a request
		// delivered a second time.
		ret.putExtra(ApkRunerConsts.RUN_TIMESTAMP, System.currentTimeMillis());
		
		/*启动时不显示切换动画*/
		ret.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return ret;
	}
	
	// 运行时环境状态：运行成功。
	public static final int NOTIFY_STATUS_APP_RUN_SUCC = 1;
	// 运行时环境状态：运行失败。
	public static final int NOTIFY_STATUS_APP_RUN_FAIL = 2;
	// 运行时环境状态：插件程序退出。
	public static final int NOTIFY_STATUS_APP_EXIT = 3;

	private Intent activityArg;

	RuntimeManager runtime = null;
	Looper looper = null;
	RunAppHandler handler = new RunAppHandler(this);
	private Timer timer = new Timer();
	ExitTimerTask exitTask;

	protected Intent getActivityArg() {
		return activityArg;
	}

	@Override
	public void onBackPressed() {
		onNotifyStatus(NOTIFY_STATUS_APP_EXIT);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		activityArg = intent.getParcelableExtra(ApkRunerConsts.RUN_APP_ACT_ARG);
		// 防止同一请求多次启动该Activity
		boolean isPass = false;
		// Both reads default to 0, so an intent without a timestamp is rejected while no timestamp
		// has been stored yet (0 == 0).
		long newTs = intent.getLongExtra(ApkRunerConsts.RUN_TIMESTAMP, 0);
		long oldTs = getSharedPreferences(ApkRunerConsts.RUN_PREFS, 0).getLong(ApkRunerConsts.ITEM_TIMESTAMP, 0);
		if (newTs == oldTs) {
			isPass = false;
		} else {
			SharedPreferences prefs = getSharedPreferences(ApkRunerConsts.RUN_PREFS, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(ApkRunerConsts.ITEM_TIMESTAMP, newTs);
			// commit writes synchronously, so an immediate relaunch with the same request already
			// sees the stored timestamp.
			editor.commit();
			isPass = true;
		}
		if (!isPass) {
			// With no intent, onResume finishes the activity instead of running the plugin again.
			setIntent(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (runtime != null) {
			runtime.destroy();
			runtime = null;
		}
		onNotifyStatus(NOTIFY_STATUS_APP_EXIT);
		// Terminates the whole process, not just this activity, after the runtime is destroyed and
		// subclasses are notified.
		System.exit(0);
	}

	// 运行状态通知，子类可覆盖。
	protected void onNotifyStatus(int status) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (getIntent() == null) {
			finish();
			return;
		}

		Intent _intent = getIntent();

		// The intent is consumed here, so a later onResume, for example after returning from the
		// background, finishes instead of starting a second run thread.
		setIntent(null);

		looper = Looper.myLooper();
		exitTask = new ExitTimerTask(this);
		timer.schedule(exitTask, 1000 * 30); // 30秒内未启动完成则通知运行失败

		new RunAppThread(this, _intent).start();
	}
}
