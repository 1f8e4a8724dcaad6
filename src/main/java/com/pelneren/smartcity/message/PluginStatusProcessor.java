/*
 * Callbacks that PluginStatusReceiver invokes, one per plugin broadcast action, with intent extras
 * as arguments.
 */
package com.pelneren.smartcity.message;

public interface PluginStatusProcessor {
	/**
	 * user comes from the source extra. status and progress are 0 when the extra is absent.
	 */
	public void  pluginStatusUpdated(String user,String id,int status, int progress);
	public void pluginUpdated(String pluginId);
	public void pluginAdded(String pluginId);
	public void pluginDeleted(String pluginId);
	public void fixPluginsUpdated();
	public void fixPluginAdded(String pluginID);
	/**
	 * packName is read from the intent's data extra.
	 */
	public void pluginRunning(String pluginID, String packName); //pluginID: the plugin which is running
	public void pluginExit(String pluginID,String packName);
}
