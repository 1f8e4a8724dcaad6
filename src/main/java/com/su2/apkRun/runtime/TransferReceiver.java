package com.su2.apkRun.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.su2.apkRun.utils.ComponentType;

/**
 * Relays a broadcast to one plugin receiver through a host broadcast.
 */
public class TransferReceiver extends BroadcastReceiver
{
	private PluginRuntime runtime;
	private Intent pendingIntent;

	public TransferReceiver(PluginRuntime pluginruntime)
	{
		pendingIntent = null;
		runtime = pluginruntime;
	}

	/**
	 * Resolves the receiver class into a host intent. If it resolves to null, onReceive does
	 * nothing.
	 */
	public final void dispatchToComponent(String s)
	{
		String s1 = runtime.getPackageInfo().packageName;
		Intent intent = new Intent();
		intent.setClassName(s1, s);
		Intent intent1 = runtime.resolveIntent(intent, ComponentType.RECEIVER);
		pendingIntent = intent1;
		if (pendingIntent != null)
		{
			PluginRuntime pluginruntime = runtime;
			String s2 = pendingIntent.getStringExtra("apkrun-action");
			Intent intent2 = pendingIntent;
			pluginruntime.dispatchToService(s2, intent2, null);
		}
	}

	public void onReceive(Context context, Intent intent)
	{
		if (pendingIntent != null)
		{
			// The received intent is attached as "origin-intent".
			pendingIntent.putExtra("origin-intent", intent);
			context.sendBroadcast(pendingIntent);
		}
	}
}
