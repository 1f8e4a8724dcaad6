/*
 * Dispatches plugin broadcasts to the PluginStatusProcessor given at construction, choosing the
 * callback by exact action string. The eight actions tested here are the same eight that
 * PluginStatusFilter registers, so every intent passing that filter reaches a callback. Plugin ids
 * come from the ID extra, package names from data, and the user from source.
 */
package com.pelneren.smartcity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PluginStatusReceiver extends BroadcastReceiver {
	PluginStatusProcessor processor;
	public PluginStatusReceiver(PluginStatusProcessor processor)
	{
		this.processor =processor;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a processor every broadcast is ignored.
		if (intent ==null || processor==null)
		{
			return;
		}
		String action =intent.getAction();
		if (action ==null)
		{
			return;
		}
		if (action.equals("su_city_plugin_status_action")) {
			String user= intent.getStringExtra("source");
			String id =intent.getStringExtra("ID");
			// A missing status or progress extra becomes 0, which the processor cannot tell apart
			// from a real zero.
			int status = intent.getIntExtra("status", 0);
			int progress = intent.getIntExtra("progress", 0);
			if (processor!=null)
				processor.pluginStatusUpdated(user, id, status, progress);
		}
		else 	if (action.equals("su_city_plugin_updated")) 
		{
			String pluginId = intent.getStringExtra("ID");
			if (processor!=null)
				processor.pluginUpdated(pluginId);
		}
		else   if (action.equals("su_city_plugin_added_action")) 
		{
			String pluginId = intent.getStringExtra("ID");
			if (processor!=null)
				processor.pluginAdded(pluginId);
		}
		else   if (action.equals("su_city_plugin_deleted_action")) 
		{
			String pluginId = intent.getStringExtra("ID");
			if (processor!=null)
				processor.pluginDeleted(pluginId);
		}
		else 	if (action.equals("su_city_fix_plugins_update_action")) 
		{
			// No extras are read for this action, and fixPluginsUpdated takes no arguments.
			if (processor!=null)
				processor.fixPluginsUpdated();
		}
		else if  (action.equals("su_city_fix_plugin_added_action")) 
		{
			String pluginId = intent.getStringExtra("ID");
			if (processor!=null)
				processor.fixPluginAdded(pluginId);
		}
		else if  (action.equals("su_city_plugin_running_action")) 
		{
			String pluginId = intent.getStringExtra("ID");
			// For both the running and the exit action, the package name travels in the data extra
			// rather than a dedicated key.
			String packName = intent.getStringExtra("data");
			if (processor!=null)
				processor.pluginRunning(pluginId, packName);
		}	
		else if  (action.equals("su_city_plugin_exit_action")) 
		{
			String pluginId = intent.getStringExtra("ID");
			String packName = intent.getStringExtra("data");
			if (processor!=null)
				processor.pluginExit(pluginId, packName);
		}

	}
}
