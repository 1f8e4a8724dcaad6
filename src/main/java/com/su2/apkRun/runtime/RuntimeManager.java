/*
 * Keeps one process-wide PluginRuntime and its run info in static fields. Instances start a plugin
 * with their own config, either through launchComponent (launch its MAIN/LAUNCHER component) or
 * prepareContext (return a plugin-backed context). Stub components in a process without a runtime
 * call restoreRunInfo, which rebuilds it from extras that putRunInfo wrote into their intent.
 * tearDown stops the current runtime and clears the static reference.
 */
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
	/**
	 * Shared by every stub component in the process; null before the first startRuntime and after
	 * tearDown.
	 */
	private static PluginRuntime currentRuntime = null;
	/**
	 * Last recorded run info, copied into outgoing intents by putRunInfo; tearDown does not clear
	 * it.
	 */
	private static RunInfoHolder currentRunInfo;
	private Context context;
	private RuntimeConfig config;

	public RuntimeManager(Context hostContext, RuntimeConfig runtimeconfig)
	{
		context = hostContext;
		config = runtimeconfig;
		// The action prefix is static, so creating a manager changes it for the whole process.
		ApkRunAction.setActionPrefix(runtimeconfig.actionPrefix);
	}

	/**
	 * Builds a separate runtime that is never made current and is set up only by initPackage,
	 * without the application, receiver or provider setup that startRuntime does.
	 */
	public static Context createPluginContext(Context hostContext, String apkPath, String dataDir)
	{
		RuntimeConfig runtimeconfig = new RuntimeConfig();
		PluginRuntime pluginruntime = new PluginRuntime(hostContext, runtimeconfig);
		pluginruntime.initPackage(apkPath, dataDir);
		PluginResources pluginresources = pluginruntime.buildThemeContext(hostContext);
		Context baseContext = AppStore.unwrapContext(hostContext);
		return new ContextWrapperHelper(baseContext, null, pluginruntime, pluginresources);
	}

	public static synchronized PluginRuntime getRuntime()
	{
		return currentRuntime;
	}
	
	/**
	 * The runtime is published through setRuntime before initApplication, so getRuntime already
	 * returns it while the application, receivers and providers are set up.
	 */
	private static void startRuntime(Context hostContext, RuntimeConfig runtimeconfig, AppRunInfo appRunInfo)
	{
		PluginRuntime pluginruntime = new PluginRuntime(hostContext, runtimeconfig);
		String apkFile = appRunInfo.apkFile;
		String codePath = appRunInfo.codePath;
		String dataPath = appRunInfo.dataPath;
		String interCodePath = appRunInfo.interCodePath;
		String dexOutPath = appRunInfo.dexOutPath;
		pluginruntime.initRuntime(apkFile, codePath, dataPath, interCodePath, dexOutPath);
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
		// Does nothing when no run info has been recorded, so the receiving side then has no
		// is-have-run-info marker.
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

	private static void setRunInfo(String pkgName, AppRunInfo appRunInfo, RuntimeConfig runtimeconfig)
	{
		RunInfoHolder holder = new RunInfoHolder();
		holder.pkgName = pkgName;
		holder.runInfo = appRunInfo;
		holder.runtimeConfig = runtimeconfig;
		currentRunInfo = holder;
	}

	/**
	 * Three outcomes. A live runtime only has its extras stripped and returns true. With no
	 * runtime and no marker, it returns false. Otherwise it rebuilds the holder from the extras,
	 * restores the action prefix, records the run info, starts the runtime, strips the extras and
	 * returns true.
	 */
	public static boolean restoreRunInfo(Context hostContext, Intent intent)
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
				RunInfoHolder holder = new RunInfoHolder();
				String pkgName = intent.getStringExtra("run-info-pkg-name");
				holder.pkgName = pkgName;
				String apkFile = intent.getStringExtra("run-info-apk-file");
				holder.runInfo.apkFile = apkFile;
				String codePath = intent.getStringExtra("run-info-code-path");
				holder.runInfo.codePath = codePath;
				String dataPath = intent.getStringExtra("run-info-data-path");
				holder.runInfo.dataPath = dataPath;
				String interCodePath = intent.getStringExtra("run-info-inter-code-path");
				holder.runInfo.interCodePath = interCodePath;
				String dexOutPath = intent.getStringExtra("run-info-dex-out-path");
				holder.runInfo.dexOutPath = dexOutPath;
				RuntimeConfig runtimeConfig = (RuntimeConfig)intent.getParcelableExtra("run-info-runtime-cfg");
				holder.runtimeConfig = runtimeConfig;
				String actionPrefix = holder.runtimeConfig.actionPrefix;
				ApkRunAction.setActionPrefix(actionPrefix);
				setRunInfo(pkgName, holder.runInfo, runtimeConfig);
				startRuntime(hostContext, runtimeConfig, holder.runInfo);
				// The extras are stripped so they do not reach the plugin's view of the intent.
				RunInfoHolder.removeRunInfoExtras(intent);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Only the plugin class loader is released; the current runtime stays set.
	 */
	public static void releaseRuntime()
	{
		PluginRuntime.releaseClassLoader();
	}

	public static void clearPluginResources()
	{
		ContextWrapperHelper.clearCache();
	}

	/**
	 * Unlike tearDown, this keeps the runtime alive and clears only its intent cache.
	 */
	public static void stopRuntime()
	{
		if (currentRuntime != null)
			currentRuntime.clearIntentCache();
	}

	/**
	 * Unlike launchComponent, this does not tear down an existing runtime before starting a new
	 * one.
	 */
	public final Context prepareContext(String pkgName, AppRunInfo appRunInfo)
	{
		setRunInfo(pkgName, appRunInfo, config);
		startRuntime(context, config, appRunInfo);
		PluginResources pluginresources = currentRuntime.buildThemeContext(context);
		Context baseContext = AppStore.unwrapContext(context);
		return new ContextWrapperHelper(baseContext, context, currentRuntime, pluginresources);
	}

	public final void setContext(Context hostContext)
	{
		context = hostContext;
	}

	/**
	 * Tears down any previous runtime, then copies native libraries and dex files from codePath to
	 * interCodePath before startRuntime loads from those paths. It looks up the MAIN/LAUNCHER
	 * component and routes an explicit intent to it. Only activity and service components are
	 * started.
	 */
	public final void launchComponent(String pkgName, AppRunInfo appRunInfo, Intent intent)
	{
		tearDown();
		setRunInfo(pkgName, appRunInfo, config);
		String libSrcDir = appRunInfo.codePath;
		String libDstDir = appRunInfo.interCodePath;
		AppStore.copyNativeLibs(libSrcDir, libDstDir);
		String dexSrcDir = appRunInfo.codePath;
		String dexDstDir = appRunInfo.interCodePath;
		AppStore.copyDexFiles(dexSrcDir, dexDstDir);
		startRuntime(context, config, appRunInfo);
		ComponentInfo componentinfo = currentRuntime.lookupComponent("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
		Intent targetIntent = new Intent();
		String packageName = currentRuntime.getPackageInfo().packageName;
		String className = componentinfo.className;
		targetIntent.setClassName(packageName, className);
		ComponentType componenttype = componentinfo.type;
		Intent routedIntent = currentRuntime.resolveIntent(targetIntent, componenttype);
		// The caller's intent is carried as "origin-intent" inside the routed one.
		routedIntent.putExtra("origin-intent", intent);
		if (componentinfo.type == ComponentType.ACTIVITY)
			context.startActivity(routedIntent);
		else
		if (componentinfo.type == ComponentType.SERVICE)
			context.startService(routedIntent);
	}

	public final void destroy()
	{
		tearDown();
	}

	/**
	 * Order: unregister receivers, clear the intent cache, optionally cancel notifications, close
	 * assets, then drop the static reference. After that, getRuntime returns null and stubs must
	 * restore from intent extras.
	 */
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
