/*
 * Broadcast receiver that hands broadcasts to a plugin receiver. When the system creates it, it
 * restores the runtime at each onReceive and loads the plugin class named by "start-class-name".
 * When it wraps a given receiver, it forwards to that instance and context. In both modes it
 * copies the host broadcast's result state to the plugin receiver, strips the runtime's action
 * prefix from the intent, and passes an abort request back to the host.
 */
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
		// System-created mode makes a new plugin receiver instance for every broadcast.
		if (state == 2)
		{
			RuntimeManager.restoreRunInfo(context, intent);
			initRuntime();
			// Without a runtime, restored or existing, the broadcast is dropped.
			if (runtime == null)
				return;
			Context appBaseContext = runtime.getApplication().getBaseContext();
			pluginContext = new PluginReceiverContext(appBaseContext);
			String startClassName = intent.getStringExtra("start-class-name");
			ClassLoader classloader = PluginRuntime.getClassLoader();
			pluginReceiverProxy = new ReceiverProxy(classloader);
			pluginReceiverProxy.setClassName(startClassName);
			pluginReceiverProxy.newInstance();
			pluginReceiver = pluginReceiverProxy.getInstance();
			intent = PluginRuntime.unwrapOriginIntent(intent);
		}
		// Copy the broadcast state of this receiver onto the plugin receiver
		if (android.os.Build.VERSION.SDK_INT <= 10)
		{
			boolean debugUnregister = getDebugUnregister();
			pluginReceiver.setDebugUnregister(debugUnregister);
			pluginReceiver.setOrderedHint(true);
			int resultCode = getResultCode();
			pluginReceiver.setResultCode(resultCode);
			String resultData = getResultData();
			pluginReceiver.setResultData(resultData);
			Bundle bundle = getResultExtras(false);
			pluginReceiver.setResultExtras(bundle);
			boolean orderedBroadcast = isOrderedBroadcast();
			pluginReceiver.setOrderedHint(orderedBroadcast);
			boolean initialStickyHint = hostReceiverProxy.getBooleanField("mInitialStickyHint");
			pluginReceiverProxy.setField("mInitialStickyHint", initialStickyHint);
		} else
		{
			boolean debugUnregister = getDebugUnregister();
			pluginReceiver.setDebugUnregister(debugUnregister);
			Object pendingResult = hostReceiverProxy.getField("mPendingResult");
			pluginReceiverProxy.setField("mPendingResult", pendingResult);
		}
		Intent strippedIntent = runtime.stripActionPrefix(intent);
		pluginReceiver.onReceive(pluginContext, strippedIntent);
		// An abort made by the plugin reaches the real broadcast only through the host receiver.
		boolean abortRequested = pluginReceiver.getAbortBroadcast();
		if (abortRequested)
			abortBroadcast();
	}

}
