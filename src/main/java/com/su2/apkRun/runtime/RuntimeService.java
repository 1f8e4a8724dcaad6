/*
 * Host stub service that runs a plugin service. The first onStartCommand or onBind calls
 * launchPlugin, which restores the runtime and creates the plugin service class with the plugin
 * class loader. It then attaches the instance with the host's thread, class name, token and a
 * proxied activity manager, and calls the plugin's onCreate. Later callbacks forward to the plugin
 * with unwrapped original intents. The started flag guards against a second launch.
 */
package com.su2.apkRun.runtime;

import android.app.IActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.su2.apkRun.reflect.ActivityThreadAccess;
import com.su2.apkRun.runtime.proxy.ActivityManagerProxy;
import com.su2.apkRun.runtime.proxy.ContextWrapperHelper;
import com.su2.apkRun.runtime.proxy.PluginResources;

public class RuntimeService extends Service
{
	private PluginRuntime runtime;
	private ActivityThreadAccess pluginServiceProxy;
	private Service pluginService;
	private ActivityThreadAccess hostServiceProxy;
	private String actionName;
	/**
	 * Set before launching and reset by onCreate. onBind also clears it after a failed launch so
	 * that a later bind retries.
	 */
	private boolean started;
	public RuntimeService()
	{
		runtime = null;
		pluginServiceProxy = null;
		pluginService = null;
		started = false;
	}

	private void launchPlugin(Intent intent)
	{
		if (!RuntimeManager.restoreRunInfo(this, intent))
			return;
		hostServiceProxy = new ActivityThreadAccess(this);
		runtime = RuntimeManager.getRuntime();
		actionName = intent.getStringExtra("apkrun-action");
		runtime.dispatchToService(actionName, intent, this);
		String startClassName = intent.getStringExtra("start-class-name");
		ClassLoader classloader = PluginRuntime.getClassLoader();
		pluginServiceProxy = new ActivityThreadAccess(classloader);
		pluginServiceProxy.setClassName(startClassName);
		pluginServiceProxy.initActivityThread();
		pluginService = pluginServiceProxy.getService();
		Service service = hostServiceProxy.getService();
		PluginResources pluginresources = runtime.buildThemeContext(service);
		// The plugin's context combines the host base context with plugin resources.
		ContextWrapperHelper contextwrapperhelper = new ContextWrapperHelper(service.getBaseContext(), pluginServiceProxy.getService(), runtime, pluginresources);
		// Attach the plugin service with the host service's thread, token and activity manager
		Object hostThread = hostServiceProxy.getField("mThread");
		String className = (String)hostServiceProxy.getField("mClassName");
		IBinder token = (IBinder)hostServiceProxy.getField("mToken");
		IActivityManager hostActivityManager = (IActivityManager)hostServiceProxy.getField("mActivityManager");
		Service hostService = hostServiceProxy.getService();
		// The host activity manager is wrapped in a proxy built with the host service before being
		// given to the plugin.
		ActivityManagerProxy activitymanagerproxy = new ActivityManagerProxy(hostActivityManager, hostService);
		IActivityManager proxiedActivityManager = activitymanagerproxy.newProxy();
		pluginServiceProxy.attach(contextwrapperhelper, hostThread, className, token, null, proxiedActivityManager);
		pluginServiceProxy.attachRunData(runtime, hostServiceProxy, contextwrapperhelper);
		pluginServiceProxy.setField("mApplication", runtime.getApplication());
		// The plugin's onCreate runs only after every field above is written.
		pluginService.onCreate();
	}

	public IBinder onBind(Intent intent)
	{
		if (!started)
		{
			started = true;
			launchPlugin(intent);
		}
		if (pluginService == null)
		{
			started = false;
			return null;
		}
		// The plugin sees the original intent, not the routing intent.
		Intent originIntent = PluginRuntime.unwrapOriginIntent(intent);
		return pluginService.onBind(originIntent);
	}

	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		if (pluginService != null)
			pluginService.onConfigurationChanged(configuration);
	}

	public void onCreate()
	{
		super.onCreate();
		started = false;
	}

	public void onDestroy()
	{
		super.onDestroy();
		if (pluginService != null)
			pluginService.onDestroy();
		if (runtime != null)
			runtime.dispatchToReceiver(actionName, this);
	}

	public void onLowMemory()
	{
		super.onLowMemory();
		if (pluginService != null)
			pluginService.onLowMemory();
	}

	/**
	 * Assumes a successful earlier bind, since pluginService is not checked here.
	 */
	public void onRebind(Intent intent)
	{
		Intent originIntent = PluginRuntime.unwrapOriginIntent(intent);
		pluginService.onRebind(originIntent);
	}

	/**
	 * A null intent returns 0 (START_STICKY_COMPATIBILITY) without launching. A failed launch
	 * stops the service but, unlike onBind, leaves started set, so no retry happens on a later
	 * start.
	 */
	public int onStartCommand(Intent intent, int i, int j)
	{
		int k = 0;
		if (intent == null)
			k = 0;
		else
		{
			if (!started)
			{
				started = true;
				launchPlugin(intent);
			}
			if (pluginService == null)
				stopSelf();
			else
			{
				Intent originIntent = PluginRuntime.unwrapOriginIntent(intent);
				k = pluginService.onStartCommand(originIntent, i, j);
			}
		}
		return k;
	}

	public boolean onUnbind(Intent intent)
	{
		if (pluginService == null)
			return false;
		Intent originIntent = PluginRuntime.unwrapOriginIntent(intent);
		return pluginService.onUnbind(originIntent);
	}
}
