/*
 * Holds the package name, APK and code paths, and runtime configuration of one plugin run, and
 * strips the intent extras under which RuntimeManager carries that data between components.
 */
package com.su2.apkRun.runtime;

import android.content.Intent;

import com.su2.apkRun.utils.AppRunInfo;

public final class RunInfoHolder
{
	public String pkgName;
	public AppRunInfo runInfo;
	public RuntimeConfig runtimeConfig;
	public RunInfoHolder()
	{
		runInfo = new AppRunInfo();
		runtimeConfig = new RuntimeConfig();
	}

	/**
	 * Removes every key that RuntimeManager.putRunInfo writes, including the is-have-run-info
	 * marker, so restoreRunInfo will not rebuild a runtime from this intent again.
	 */
	public static void removeRunInfoExtras(Intent intent)
	{
		intent.removeExtra("run-info-pkg-name");
		intent.removeExtra("run-info-apk-file");
		intent.removeExtra("run-info-code-path");
		intent.removeExtra("run-info-data-path");
		intent.removeExtra("run-info-inter-code-path");
		intent.removeExtra("run-info-dex-out-path");
		intent.removeExtra("run-info-runtime-cfg");
		intent.removeExtra("is-have-run-info");
	}
}
