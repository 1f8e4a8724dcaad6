/*
 * Fetches the plugin categories from the server with an authorization header through a
 * GettingPluginCategoriseExecuter. A non-empty result is saved through PluginManager and posted
 * under WHAT_GETTING_PLUGIN_CATEGORISE. Start, result and finish times are logged with
 * System.currentTimeMillis for timing. Both onFail and onFinish tolerate a null handler and still
 * notify the listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.executer.GettingPluginCategoriseExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;

import org.apache.http.Header;

public class GettingPluginCategoriseTask extends Task {

	/**
	 * Holds the last result so it stays reachable after onFinish.
	 */
	DataPool categoryList;

	public GettingPluginCategoriseTask(Handler handler) {
		super(handler);
	}

	@Override
	protected void onFail(int errorStatus) {
		if (handler != null) {
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("status", errorStatus);
			msg.setData(bundle);
			msg.what = CityHandler.WHAT_GETTING_PLUGIN_CATEGORISE;
			handler.sendMessage(msg);
		}
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		MyLogger.logD("current time ", "get plugin category result "
				+ System.currentTimeMillis());
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		categoryList = (DataPool) result;
		// Both a null pool and an empty pool are reported as status 2 and are not saved.
		if (categoryList != null && categoryList.getSize() != 0) {
			bundle.putInt("status", 0);
			bundle.putParcelable("data", categoryList);
			// The categories are written synchronously before the message is sent. A failed save
			// is only logged and does not change the status of 0.
			boolean isSuccess = PluginManager.getInstance().updateCategories(
					categoryList.getList());
			MyLogger.logD("GettingChiefPluginsTask", "save categorise  = "
					+ isSuccess);
		} else {
			bundle.putInt("status", 2);
		}
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_PLUGIN_CATEGORISE;
		if (handler != null) {
			handler.sendMessage(msg);
		}
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
		MyLogger.logD("current time ", "get plugin category finish "
				+ System.currentTimeMillis());
	}

	@Override
	protected Object onExecute() {
		MyLogger.logD("current time ",
				"get plugin category start " + System.currentTimeMillis());
		// The same authorization header is sent with every request built in this file.
		Header[] headers = { RequestHelper.getAuthorizationHeader() };
		GettingPluginCategoriseExecuter executer = new GettingPluginCategoriseExecuter(
				RequestHelper.GET_PLUGIN_CATEGORY, headers, this);
		executer.start();
		return null;
	}

	@Override
	public void onDestroy() {

	}
	
	@Override
	protected void onPause(boolean isPause) {
		
	}
}
