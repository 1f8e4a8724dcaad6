package com.su2.apkRun.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.su2.apkRun.reflect.ReceiverProxy;
import com.su2.apkRun.runtime.proxy.PluginReceiverContext;

public class RuntimeReceiver extends BroadcastReceiver
{
	private ReceiverProxy hostReceiverProxy;
	private ReceiverProxy pluginReceiverProxy;
	private BroadcastReceiver pluginReceiver;
	private PluginRuntime runtime;
	private Context pluginContext;
	// 2: created by the system, plugin receiver is loaded on receive; 1: wraps a given receiver
	private int state;
	public RuntimeReceiver()
	{
		hostReceiverProxy = null;
		pluginReceiverProxy = null;
		pluginReceiver = null;
		pluginContext = null;
		state = 2;
	}

	public RuntimeReceiver(BroadcastReceiver broadcastreceiver, Context context)
	{
		hostReceiverProxy = null;
		pluginReceiverProxy = null;
		pluginReceiver = null;
		pluginContext = null;
		initRuntime();
		pluginReceiver = broadcastreceiver;
		pluginReceiverProxy = new ReceiverProxy(pluginReceiver);
		pluginContext = context;
		state = 1;
	}

	private void initRuntime()
	{
		runtime = RuntimeManager.getRuntime();
		hostReceiverProxy = new ReceiverProxy(this);
	}

	public void onReceive(Context context, Intent intent)
	{
		if (state == 2)
		{
			RuntimeManager.restoreRunInfo(context, intent);
			initRuntime();
			if (runtime == null)
				return;
			Context context1 = runtime.getApplication().getBaseContext();
			pluginContext = new PluginReceiverContext(context1);
			String s = intent.getStringExtra("start-class-name");
			ClassLoader classloader = PluginRuntime.getClassLoader();
			pluginReceiverProxy = new ReceiverProxy(classloader);
			pluginReceiverProxy.setClassName(s);
			pluginReceiverProxy.newInstance();
			pluginReceiver = pluginReceiverProxy.getInstance();
			intent = PluginRuntime.unwrapOriginIntent(intent);
		}
		// Copy the broadcast state of this receiver onto the plugin receiver
		if (android.os.Build.VERSION.SDK_INT <= 10)
		{
			boolean flag = getDebugUnregister();
			pluginReceiver.setDebugUnregister(flag);
			pluginReceiver.setOrderedHint(true);
			int i = getResultCode();
			pluginReceiver.setResultCode(i);
			String s1 = getResultData();
			pluginReceiver.setResultData(s1);
			Bundle bundle = getResultExtras(false);
			pluginReceiver.setResultExtras(bundle);
			boolean flag1 = isOrderedBroadcast();
			pluginReceiver.setOrderedHint(flag1);
			boolean flag2 = hostReceiverProxy.getBooleanField("mInitialStickyHint");
			pluginReceiverProxy.setField("mInitialStickyHint", flag2);
		} else
		{
			boolean flag3 = getDebugUnregister();
			pluginReceiver.setDebugUnregister(flag3);
			Object obj = hostReceiverProxy.getField("mPendingResult");
			pluginReceiverProxy.setField("mPendingResult", obj);
		}
		Intent intent1 = runtime.stripActionPrefix(intent);
		pluginReceiver.onReceive(pluginContext, intent1);
		boolean flag4 = pluginReceiver.getAbortBroadcast();
		if (flag4)
			abortBroadcast();
	}

}
