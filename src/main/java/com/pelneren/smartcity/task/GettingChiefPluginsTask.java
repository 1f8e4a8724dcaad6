/*
 * Refreshes the city's fixed plugins from the server while showing the locally known ones first.
 * onExecute posts the local user plugins, then queues a GettingPluginCategoriseTask whose reply to
 * ownHandler reaches process(), and process() requests the first config page. Each page arrives in
 * onFinish, is added to plugins, may queue update downloads, and the next page is fetched until
 * the pool has no next URL. The collected list is then stored and the user plugins are posted
 * again. The city captured at construction guards both the store and every post, so results are
 * dropped if the city has changed.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.executer.GettingPluginsConfigExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;

import org.apache.http.Header;

public class GettingChiefPluginsTask extends Task implements MessageProcessor
{

	/**
	 * Accumulates plugins across all pages; updateFixPlugins receives this list once paging ends.
	 */
	ArrayList<Plugin> plugins = new ArrayList<Plugin>();
	boolean isContinuing;
	boolean isNext;
	CityHandler ownHandler = new CityHandler(this);
	/**
	 * City at creation time. Its code is compared with the current city's code before anything is
	 * stored or posted.
	 */
	City city = ClientManager.getInstance().getCity();
	/**
	 * Counts sendPlugins calls: the first call is the early local snapshot, and later calls are
	 * final results.
	 */
	int sendingCount;

	public GettingChiefPluginsTask(Handler hanlder)
	{
		super(hanlder);
	}

	@Override
	protected void onPause(boolean isPause)
	{
	}

	@Override
	protected void onDestroy()
	{
	}

	@Override
	protected Object onExecute()
	{
		MyLogger.logD("current time", "get fix plugins start " + System.currentTimeMillis());
//		send plugin to main plugin util ui first 
		ArrayList<ArrayList<Plugin>> temp = PluginManager.getInstance().getUserPlugins();
		sendPlugins(temp);

		MyLogger.logD("current time", "get categories start " + System.currentTimeMillis());
		// get plugin categories
		GettingPluginCategoriseTask task = new GettingPluginCategoriseTask(ownHandler);
		TaskManager.getInstance().addTask(task);
		return null;
	}

	/**
	 * A null url starts no request and leaves isNext unchanged.
	 */
	private void getConfig(boolean isNext, String url)
	{
		if (url != null)
		{
			this.isNext = isNext;
			Header[] headers = { RequestHelper.getAuthorizationHeader() };
			GettingPluginsConfigExecuter executer = new GettingPluginsConfigExecuter(url, headers, this);
			executer.start();
		}
	}

	@Override
	protected void onProgress(int progress)
	{

	}

	@Override
	protected void onFinish(Object data)
	{
		// A null or empty pool ends paging, so the pages already collected are what gets stored.
		if (data == null || ((DataPool) data).getSize() <= 0)
		{
			isContinuing = false;
		}
		else
		{
			DataPool pool = (DataPool) data;
			ArrayList<Plugin> tempPlugins = pool.getList();
			plugins.addAll(tempPlugins);
			MyLogger.logD("GettingChiefPluginsTask", "size = " + tempPlugins.size());
			for (int i = 0; i < tempPlugins.size(); i++)
			{
				Plugin plugin = tempPlugins.get(i);
				Plugin original = PluginManager.getInstance().getPlugin(plugin.getID());
				if (original != null)
				{
					// An update download is queued only for a locally known plugin of type 0 whose
					// local status is 8 and for which compareVersion(server version, local
					// version) returns true. All such downloads share the task key
					// DownloadingPluginTask_Update.
					if (plugin != null && plugin.getType() == 0)
					{
						MyLogger.logD("GettingChiefPluginsTask", "plugin name = " + plugin.getName());
						if (original.getStatus() == 8)
						{
							if (StringHelper.compareVersion(plugin.getVersion(), original.getVersion()))
							{
								MyLogger.logD("GettingChiefPluginsTask", "update plugin url = " + plugin.getUrl());
								DownloadingPluginTask task = new DownloadingPluginTask(1, plugin);
								TaskManager.getInstance().addTask("DownloadingPluginTask_Update", task);
							}
						}
					}
				}
			}
			String nextUrl = pool.getNext();
			MyLogger.logD("current time ", "next url = " + nextUrl + " " + System.currentTimeMillis());
			// A non-empty next URL keeps paging, so the final store and post wait for the last
			// page.
			if (!TextUtils.isEmpty(nextUrl))
			{
				getConfig(true, nextUrl);
				isContinuing = true;
			}
			else
			{
				isContinuing = false;
			}
		}

		if (!isContinuing)
		{
			MyLogger.logD("GettingChiefPluginsTask", "fix plugin size = " + plugins.size());
			City tempCity = ClientManager.getInstance().getCity();
			String code = null;
			String tempCode = null;
			if (city != null)
				code = city.getCode();
			if (tempCity != null)
				tempCode = tempCity.getCode();

			MyLogger.logD("current time ", "update fix plugins start " + System.currentTimeMillis());
			// The store runs only when both cities exist and their codes match; a null original
			// code skips it.
			if (code != null && code.equals(tempCode))
			PluginManager.getInstance().updateFixPlugins(plugins);
			MyLogger.logD("current time ", "update fix plugins end " + System.currentTimeMillis());

			MyLogger.logD("current time ", "get newest Plugins start " + System.currentTimeMillis());
			ArrayList<ArrayList<Plugin>> temp = PluginManager.getInstance().getUserPlugins();
			sendPlugins(temp);
			MyLogger.logD("current time ", "get newest Plugins end " + System.currentTimeMillis());

			if (taskListener != null)
				taskListener.onTaskFinish(this, null);
			MyLogger.logD("current time", "get fix plugins finish "+ System.currentTimeMillis());
		}
	}

	@Override
	protected void onFail(int reason)
	{
		// On failure the local plugins are posted as the final result, and nothing is stored.
		ArrayList<ArrayList<Plugin>> temp = PluginManager.getInstance().getUserPlugins();
		sendPlugins(temp);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	public void process(Message msg)
	{
		if (msg != null)
		{
			switch (msg.what)
			{
			case CityHandler.WHAT_GETTING_PLUGIN_CATEGORISE:
//				get all plugin categories , And then send first page request.
				MyLogger.logD("current time", "get categories finish " + System.currentTimeMillis());
				getConfig(false, RequestHelper.GET_PLUGIN_CONFIG);
				break;
			default:
				break;
			}
		}
	}

	private void sendPlugins(ArrayList<ArrayList<Plugin>> plugins)
	{
		sendingCount++;
		boolean result;
		if (plugins != null && plugins.size() > 0)
			result = true;
		else
			result = false;
		// For example, a first call with an empty list has sendingCount 1 and result false, so
		// nothing is posted. Any later call always posts: status 2 if the list is empty, or status
		// 0 plus a downloadUserPlugins call if it is not.
		if(sendingCount > 1 || result)
		{
			if(sendingCount > 1 && result)
			{
				PluginManager.getInstance().downloadUserPlugins();
			}
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("status", result ? 0 : 2);
			bundle.putSerializable("data", plugins);
			msg.setData(bundle);
			msg.what = CityHandler.WHAT_GETTING_LOCAL_PLUGINS;
			if (handler != null)
			{
				City tempCity = ClientManager.getInstance().getCity();
				String code = null;
				String tempCode = null;
				if (city != null)
					code = city.getCode();
				if (tempCity != null)
					tempCode = tempCity.getCode();
				if (code != null && code.equals(tempCode))
					handler.sendMessage(msg);
			}
		}
	}

}
