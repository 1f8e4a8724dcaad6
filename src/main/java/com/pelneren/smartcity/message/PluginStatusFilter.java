/*
 * Intent filter for the eight plugin actions that PluginStatusReceiver compares against. Each
 * string must stay identical to the receiver's, or that broadcast never reaches a callback.
 */
package com.pelneren.smartcity.message;

import android.content.IntentFilter;

public class PluginStatusFilter extends IntentFilter{
	public PluginStatusFilter()
	{
		addAction("su_city_plugin_status_action");
		addAction("su_city_plugin_added_action");
		addAction("su_city_plugin_updated");
		addAction("su_city_plugin_deleted_action");
		addAction("su_city_plugin_running_action");
		addAction("su_city_plugin_exit_action");
		addAction("su_city_fix_plugin_added_action");
		addAction("su_city_fix_plugins_update_action");
		
	}
}
