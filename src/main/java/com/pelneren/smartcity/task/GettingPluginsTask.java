/*
 * Fetches one plugin list from the server through a GettingPluginsExecuter and posts it under
 * WHAT_GETTING_PLUGINS. While handling a non-empty result it queues update downloads in
 * TaskManager for qualifying installed plugins and stores the whole list through PluginManager on
 * a background thread. A null or empty list is reported as status 2.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.executer.GettingPluginsExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;

import org.apache.http.Header;

public class GettingPluginsTask extends Task {

	private static String TAG = "GettingPluginsTask";
	String pluginListID;
	String url;
	DataPool pluginsList;

	/**
	 * When url is null, onExecute builds the request from pluginListID instead.
	 */
	public GettingPluginsTask(Handler handler, String pluginListID, String url) {
		super(handler);
		this.pluginListID = pluginListID;
		this.url = url;
	}

	@Override
	protected void onFail(int errorStatus) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", errorStatus);
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_PLUGINS;
		handler.sendMessage(msg);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		pluginsList = (DataPool) result;
		if (pluginsList != null && pluginsList.getSize() != 0) {
			bundle.putInt("status", 0);
			// The list is final so the background thread below can read it.
			final ArrayList<Plugin> list = pluginsList.getList();
			// queue an update download for installed plugins that have a newer version
			for(Plugin plugin:list){
				Plugin temp = PluginManager.getInstance().getPlugin(plugin.getID());
				// An update is queued only when the plugin is already known locally with status 8,
				// the listed entry has type 0, and compareVersion of the listed version against
				// the stored one returns true.
				if(temp != null && plugin != null && plugin.getType() == 0 && temp.getStatus() == 8
						&& StringHelper.compareVersion(plugin.getVersion(), temp.getVersion())){
					MyLogger.logD(tag, "update plugin url = "+plugin.getUrl());
					DownloadingPluginTask task = new DownloadingPluginTask(0, plugin);
					// Every update goes under the same "DownloadingPluginTask_Update" key.
					TaskManager.getInstance().addTask("DownloadingPluginTask_Update",task);
				}
			}
			// The database write runs on its own thread, so the success message below may reach
			// the handler before the plugins are stored.
			new Thread(new Runnable() {
				public void run() {
					PluginManager.getInstance().insertOrUpdatePlugins(list);
				}
			}).start();
			
			bundle.putParcelable("data", pluginsList);
		} else {
			bundle.putInt("status", 2);
		}
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_PLUGINS;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute() {
		Header[] headers = { RequestHelper.getAuthorizationHeader() };
		// The url given to the constructor takes precedence; the list id is used only as a
		// fallback.
		if(url == null){
			url = RequestHelper.GET_PLUGIN_LIST + "&id=" + pluginListID;
		}
		MyLogger.logD(TAG, "url = "+url);
		GettingPluginsExecuter executer = new GettingPluginsExecuter(
				url, headers, this);
		executer.start();
		return null;
	}

	@Override
	protected void onDestroy() {

	}
	@Override
	protected void onPause(boolean isPause) {
		
	}
}
