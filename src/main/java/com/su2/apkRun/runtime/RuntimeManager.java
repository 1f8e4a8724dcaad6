package com.su2.apkRun.runtime;

import android.content.Context;
import android.content.Intent;

import com.su2.apkRun.runtime.manifest.ApkRunAction;
import com.su2.apkRun.runtime.proxy.ContextWrapperHelper;
import com.su2.apkRun.runtime.proxy.PluginResources;
import com.su2.apkRun.store.AppStore;
import com.su2.apkRun.utils.AppRunInfo;
import com.su2.apkRun.utils.ComponentInfo;
import com.su2.apkRun.utils.ComponentType;

public final class RuntimeManager
{
	private static PluginRuntime currentRuntime = null;
	private static RunInfoHolder currentRunInfo;
	private Context context;
	private RuntimeConfig config;

	public RuntimeManager(Context context1, RuntimeConfig runtimeconfig)
	{
		context = context1;
		config = runtimeconfig;
		ApkRunAction.setActionPrefix(runtimeconfig.actionPrefix);
	}

	public static Context createPluginContext(Context context1, String s, String s1)
	{
		RuntimeConfig runtimeconfig = new RuntimeConfig();
		PluginRuntime pluginruntime = new PluginRuntime(context1, runtimeconfig);
		pluginruntime.initPackage(s, s1);
		PluginResources pluginresources = pluginruntime.buildThemeContext(context1);
		Context context2 = AppStore.unwrapContext(context1);
		return new ContextWrapperHelper(context2, null, pluginruntime, pluginresources);
	}

	public static synchronized PluginRuntime getRuntime()
	{
		return currentRuntime;
	}
	
	private static void startRuntime(Context context1, RuntimeConfig runtimeconfig, AppRunInfo apprunifno)
	{
		PluginRuntime pluginruntime = new PluginRuntime(context1, runtimeconfig);
		String s = apprunifno.apkFile;
		String s1 = apprunifno.codePath;
		String s2 = apprunifno.dataPath;
		String s3 = apprunifno.interCodePath;
		String s4 = apprunifno.dexOutPath;
		pluginruntime.initRuntime(s, s1, s2, s3, s4);
		setRuntime(pluginruntime);
		pluginruntime.initApplication();
		pluginruntime.registerReceivers();
		pluginruntime.installProviders();
		pluginruntime.clearInflaterCache();
		pluginruntime.applyDensity();
	}

	// Carries the current run info along with an intent so another process can restore the runtime
	public static void putRunInfo(Intent intent)
	{
		if (currentRunInfo != null)
		{
			intent.putExtra("is-have-run-info", true);
			intent.putExtra("run-info-pkg-name", currentRunInfo.pkgName);
			intent.putExtra("run-info-apk-file", currentRunInfo.runInfo.apkFile);
			intent.putExtra("run-info-code-path", currentRunInfo.runInfo.codePath);
			intent.putExtra("run-info-data-path", currentRunInfo.runInfo.dataPath);
			intent.putExtra("run-info-inter-code-path", currentRunInfo.runInfo.interCodePath);
			intent.putExtra("run-info-dex-out-path", currentRunInfo.runInfo.dexOutPath);
			intent.putExtra("run-info-runtime-cfg", currentRunInfo.runtimeConfig);
		}
	}

	private static synchronized void setRuntime(PluginRuntime pluginruntime)
	{
		currentRuntime = pluginruntime;
	}

	private static void setRunInfo(String s, AppRunInfo apprunifno, RuntimeConfig runtimeconfig)
	{
		RunInfoHolder runinfoholder = new RunInfoHolder();
		runinfoholder.pkgName = s;
		runinfoholder.runInfo = apprunifno;
		runinfoholder.runtimeConfig = runtimeconfig;
		currentRunInfo = runinfoholder;
	}

	public static boolean restoreRunInfo(Context context1, Intent intent)
	{
		boolean flag;
		if (currentRuntime != null)
		{
			RunInfoHolder.removeRunInfoExtras(intent);
			flag = true;
		} else
		{
			if (!intent.hasExtra("is-have-run-info"))
				flag = false;
			else
			{
				RunInfoHolder runinfoholder = new RunInfoHolder();
				String s = intent.getStringExtra("run-info-pkg-name");
				runinfoholder.pkgName = s;
				String s1 = intent.getStringExtra("run-info-apk-file");
				runinfoholder.runInfo.apkFile = s1;
				String s2 = intent.getStringExtra("run-info-code-path");
				runinfoholder.runInfo.codePath = s2;
				String s3 = intent.getStringExtra("run-info-data-path");
				runinfoholder.runInfo.dataPath = s3;
				String s4 = intent.getStringExtra("run-info-inter-code-path");
				runinfoholder.runInfo.interCodePath = s4;
				String s5 = intent.getStringExtra("run-info-dex-out-path");
				runinfoholder.runInfo.dexOutPath = s5;
				RuntimeConfig runtimeconfig = (RuntimeConfig)intent.getParcelableExtra("run-info-runtime-cfg");
				runinfoholder.runtimeConfig = runtimeconfig;
				String s6 = runinfoholder.runtimeConfig.actionPrefix;
				ApkRunAction.setActionPrefix(s6);
				RuntimeConfig runtimeconfig1 = runinfoholder.runtimeConfig;
				String s7 = runinfoholder.pkgName;
				AppRunInfo apprunifno = runinfoholder.runInfo;
				setRunInfo(s7, apprunifno, runtimeconfig1);
				startRuntime(context1, runtimeconfig1, apprunifno);
				RunInfoHolder.removeRunInfoExtras(intent);
				flag = true;
			}
		}
		return flag;
	}

	public static void releaseRuntime()
	{
		PluginRuntime.releaseClassLoader();
	}

	public static void clearPluginResources()
	{
		ContextWrapperHelper.clearCache();
	}

	public static void stopRuntime()
	{
		if (currentRuntime != null)
			currentRuntime.clearIntentCache();
	}

	public final Context prepareContext(String s, AppRunInfo apprunifno)
	{
		setRunInfo(s, apprunifno, config);
		startRuntime(context, config, apprunifno);
		PluginResources pluginresources = currentRuntime.buildThemeContext(context);
		Context context1 = AppStore.unwrapContext(context);
		return new ContextWrapperHelper(context1, context, currentRuntime, pluginresources);
	}

	public final void setContext(Context context1)
	{
		context = context1;
	}

	public final void launchComponent(String s, AppRunInfo apprunifno, Intent intent)
	{
		Object aobj[] = new Object[1];
		aobj[0] = s;
		tearDown();
		setRunInfo(s, apprunifno, config);
		String s1 = apprunifno.codePath;
		String s2 = apprunifno.interCodePath;
		AppStore.copyNativeLibs(s1, s2);
		String s3 = apprunifno.codePath;
		String s4 = apprunifno.interCodePath;
		AppStore.copyDexFiles(s3, s4);
		startRuntime(context, config, apprunifno);
		PluginRuntime pluginruntime = currentRuntime;
		ComponentInfo componentinfo = pluginruntime.lookupComponent("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
		Intent intent1 = new Intent();
		String s5 = currentRuntime.getPackageInfo().packageName;
		String s6 = componentinfo.className;
		intent1.setClassName(s5, s6);
		PluginRuntime pluginruntime1 = currentRuntime;
		ComponentType componenttype = componentinfo.type;
		Intent intent2 = pluginruntime1.resolveIntent(intent1, componenttype);
		intent2.putExtra("origin-intent", intent);
		if (componentinfo.type == ComponentType.ACTIVITY)
			context.startActivity(intent2);
		else
		if (componentinfo.type == ComponentType.SERVICE)
			context.startService(intent2);
		else
		{
			Object aobj1[] = new Object[1];
			String s7 = componentinfo.type.tag;
			aobj1[0] = s7;
		}
	}

	public final void destroy()
	{
		tearDown();
	}

	public final void tearDown()
	{
		if (currentRuntime != null)
		{
			currentRuntime.unregisterReceivers();
			currentRuntime.clearIntentCache();
			if (config.cancelNotificationsOnExit)
				currentRuntime.cancelNotifications();
			currentRuntime.closeAssets();
			currentRuntime = null;
			System.gc();
		}
	}
}
