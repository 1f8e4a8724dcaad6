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
		String s = intent.getStringExtra("start-class-name");
		Object aobj[] = new Object[1];
		aobj[0] = s;
		ClassLoader classloader = PluginRuntime.getClassLoader();
		pluginServiceProxy = new ActivityThreadAccess(classloader);
		pluginServiceProxy.setClassName(s);
		pluginServiceProxy.initActivityThread();
		pluginService = pluginServiceProxy.getService();
		Service service = hostServiceProxy.getService();
		PluginResources pluginresources = runtime.buildThemeContext(service);
		ContextWrapperHelper contextwrapperhelper = new ContextWrapperHelper(service.getBaseContext(), pluginServiceProxy.getService(), runtime, pluginresources);
		// Attach the plugin service with the host service's thread, token and activity manager
		Object obj = hostServiceProxy.getField("mThread");
		String s1 = (String)hostServiceProxy.getField("mClassName");
		IBinder ibinder = (IBinder)hostServiceProxy.getField("mToken");
		IActivityManager iactivitymanager = (IActivityManager)hostServiceProxy.getField("mActivityManager");
		Service service1 = hostServiceProxy.getService();
		ActivityManagerProxy activitymanagerproxy = new ActivityManagerProxy(iactivitymanager, service1);
		IActivityManager iactivitymanager1 = activitymanagerproxy.newProxy();
		pluginServiceProxy.attach(contextwrapperhelper, obj, s1, ibinder, null, iactivitymanager1);
		pluginServiceProxy.attachRunData(runtime, hostServiceProxy, contextwrapperhelper);
		pluginServiceProxy.setField("mApplication", runtime.getApplication());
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
		Intent intent1 = PluginRuntime.unwrapOriginIntent(intent);
		return pluginService.onBind(intent1);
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
		Object aobj[] = new Object[1];
		String s = getClass().getName();
		aobj[0] = s;
		started = false;
	}

	public void onDestroy()
	{
		super.onDestroy();
		Object aobj[] = new Object[1];
		String s = getClass().getName();
		aobj[0] = s;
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

	public void onRebind(Intent intent)
	{
		Intent intent1 = PluginRuntime.unwrapOriginIntent(intent);
		pluginService.onRebind(intent1);
	}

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
				Intent intent1 = PluginRuntime.unwrapOriginIntent(intent);
				k = pluginService.onStartCommand(intent1, i, j);
			}
		}
		return k;
	}

	public boolean onUnbind(Intent intent)
	{
		if (pluginService == null)
			return false;
		Intent intent1 = PluginRuntime.unwrapOriginIntent(intent);
		return pluginService.onUnbind(intent1);
	}
}
