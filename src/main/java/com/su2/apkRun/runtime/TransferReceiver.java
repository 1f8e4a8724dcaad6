/*
 * Forwards broadcasts to one plugin receiver. dispatchToComponent resolves the receiver class to a
 * routed intent once. Each later onReceive attaches the received intent as "origin-intent" and
 * rebroadcasts that routed intent.
 */
package com.su2.apkRun.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.su2.apkRun.utils.ComponentType;

public class TransferReceiver extends BroadcastReceiver
{
	private PluginRuntime runtime;
	private Intent pendingIntent;

	public TransferReceiver(PluginRuntime pluginruntime)
	{
		pendingIntent = null;
		runtime = pluginruntime;
	}

	public final void dispatchToComponent(String className)
	{
		String packageName = runtime.getPackageInfo().packageName;
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		Intent routedIntent = runtime.resolveIntent(intent, ComponentType.RECEIVER);
		pendingIntent = routedIntent;
		// If resolveIntent returns null, pendingIntent stays null and every later broadcast is
		// dropped.
		if (pendingIntent != null)
		{
			String actionName = pendingIntent.getStringExtra("apkrun-action");
			runtime.dispatchToService(actionName, pendingIntent, null);
		}
	}

	public void onReceive(Context context, Intent intent)
	{
		if (pendingIntent != null)
		{
			// The same routed intent is reused, so each broadcast replaces the previous
			// origin-intent extra.
			pendingIntent.putExtra("origin-intent", intent);
			context.sendBroadcast(pendingIntent);
		}
	}
}
