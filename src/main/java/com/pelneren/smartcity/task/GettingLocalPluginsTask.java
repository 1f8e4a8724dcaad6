/*
 * Loads the locally stored plugin list through a GettingLocalPluginsExecuter and posts the result
 * to the handler under WHAT_GETTING_LOCAL_PLUGINS. A failure posts only the executer's status;
 * success adds the list as a Serializable "data" entry.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingLocalPluginsExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

public class GettingLocalPluginsTask extends Task {
	public GettingLocalPluginsTask(Handler handler) {
		super(handler);
	}

	@Override
	protected void onFail(int errorStatus) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", errorStatus);
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_LOCAL_PLUGINS;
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
		// A null result is reported as status 2 with no data. A non-null result is cast to
		// ArrayList, so the executer must hand back a list.
		if (result == null) {
			bundle.putInt("status", 2);
		} else {
			bundle.putInt("status", 0);
			bundle.putSerializable("data", (ArrayList)result);
		}
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_LOCAL_PLUGINS;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute() {
		GettingLocalPluginsExecuter executer = new GettingLocalPluginsExecuter(
				this);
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
