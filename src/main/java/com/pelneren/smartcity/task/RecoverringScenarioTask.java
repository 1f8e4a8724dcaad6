/*
 * Fetches scenario data from the server and applies its RSS list, plugins and city to the local
 * managers. onExecute only builds a RecoverringScenarioExecuter for GET_SCENARIO_DATA, starts it
 * and returns null. The outcome arrives later in onFinish or onFail. Both post a
 * WHAT_RECOVERRING_SCENARIO message carrying a "status" int, then call taskListener.onTaskFinish.
 * Status 0 means the data was applied, 2 means a null result, and onFail passes its error code
 * through unchanged.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.ScenarioData;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.executer.RecoverringScenarioExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;

public class RecoverringScenarioTask extends Task {
	private static final String TAG = "RecoverringScenarioTask";
	public RecoverringScenarioTask(Handler handler) {
		super(handler);
	}

	@Override
	protected void onPause(boolean isPaused) {
		
	}

	@Override
	protected void onProgress(int progress) {
		
	}

	@Override
	protected void onDestroy() {
		
	}
	
	@Override
	protected void onFail(int error) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", error);
		message.setData(bundle);
		message.what = CityHandler.WHAT_RECOVERRING_SCENARIO;
		handler.sendMessage(message);
		
		if(taskListener != null){
			taskListener.onTaskFinish(this, null);
		}
	}
	
	/**
	 * Applies the three parts of the data in a fixed order: RSS first, then plugins, then city.
	 * Each list is pushed to its manager only when it is non-null and has at least one entry. A
	 * null city is skipped.
	 */
	private void updateData(ScenarioData data) {
		
		if(data == null)
			return;
		
		final ArrayList<RSS> rssList = data.getRssList().getList();
		if (rssList != null && rssList.size() > 0) {
			MyLogger.logI(TAG, "同步RSS列表。。。。" + rssList.size());
			RSSManager.getInstance().updateRSSes(rssList);
		}
		
		final ArrayList<Plugin> plugins = data.getPluginList().getList();
		if (plugins != null && plugins.size() > 0) {
			// 先标记插件状态，再根据类型启动下载。
			MyLogger.logI(TAG, "同步插件列表。。。。" + plugins.size());
			// Walks the list from the last index down and skips null entries. PluginManager fills
			// in each plugin's status before its type is checked. Only plugins of type 0 get a
			// DownloadingPluginTask queued on TaskManager.
			for(int i = plugins.size() - 1 ; i >= 0 ; i --){
				if(plugins.get(i) != null){
					
					final Plugin plugin = plugins.get(i);
					PluginManager.getInstance().inflatePluginStatus(plugin);
					if (plugin.getType() == 0) {
						
						// 启动下载任务。
						DownloadingPluginTask downloadingPluginTask = new DownloadingPluginTask(0,plugin);
						TaskManager.getInstance().addTask("DownloadingPluginTask", downloadingPluginTask);
					}
				}
				
			}

			// Runs after the loop, so every plugin's status is filled in before the user plugin
			// list is replaced. The list is passed as it came from the server, null entries
			// included.
			PluginManager.getInstance().updateUserPlugins(plugins);

		}
		
		final City city = data.getCity();
		if (city != null) {
			MyLogger.logI(TAG, "同步城市。。。。" + city.getName());
			ClientManager.getInstance().updateCity(city);
			// The city-changed broadcast carries only the city code and is sent after
			// ClientManager already holds the new city.
			Broadcaster.sendCityChanged(city.getCode());
		}
	
	}

	@Override
	protected void onFinish(Object object) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		
		if(object != null){
			bundle.putInt("status", 0);
			// The same ScenarioData object is put in the bundle and passed to updateData, so the
			// managers are updated before the message is sent.
			bundle.putParcelable("data", (ScenarioData)object);
			updateData((ScenarioData)object);
			MyLogger.logI(TAG, "同步数据。。。。" );
		}else{
			bundle.putInt("status", 2);
		}
		message.setData(bundle);
		message.what = CityHandler.WHAT_RECOVERRING_SCENARIO;
		handler.sendMessage(message);
		
		if(taskListener != null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute() {
		String url = RequestHelper.GET_SCENARIO_DATA;
		
		RecoverringScenarioExecuter executer = new RecoverringScenarioExecuter(
				url, this);
		
		executer.start();
		
		// The executer is given this task and runs on its own after start(), so this return value
		// carries no result.
		return null;
	}
}
