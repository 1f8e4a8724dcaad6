/*
 * Runs a skin request for one city id through GetSkinExecuter and reports to the handler under
 * WHAT_GETTING_RESOURSE. The bundle holds status 0 with the Skin as data, status 2 for a null
 * result, or the error type from onFail. No authorization header is sent. The splash update and
 * the download task happen only on success, before the handler message goes out.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.Skin;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.executer.GetSkinExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.util.MyLogger;

/**
 * Fetches the skin of a city, updates its splash and queues a task that
 * downloads the skin images.
 */
public class GetSkinTask extends Task {

	private static final String TAG = "GetSkinTask";

	String id;

	public GetSkinTask(String id, Handler handler) {
		super(handler);

		this.id = id;
	}

	@Override
	protected void onFail(int errType) {

		Message m = Message.obtain();
		Bundle b = new Bundle();

		b.putInt("status", errType);
		m.setData(b);
		m.what = CityHandler.WHAT_GETTING_RESOURSE;
		handler.sendMessage(m);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {

		Message m = Message.obtain();
		Bundle b = new Bundle();

		// Any non-null result is taken as a Skin. The splash is stored against the skin's own id,
		// not the requested city id.
		if (result != null) {
			b.putInt("status", 0);
			Skin s = (Skin) result;
			MyLogger.logI(TAG, "skin....." + s);
			b.putParcelable("data", s);
			SkinManager.getInstance().updateCitySkinSplash(s.getSplash(),
					s.getId());
			// begin to start downloading task
			DownloadingSkinTask dst = new DownloadingSkinTask(s);
			// The download task is queued with the TaskManager singleton and is not awaited here.
			TaskManager.getInstance().addTask(dst);

		} else {
			b.putInt("status", 2);
		}
		m.setData(b);
		m.what = CityHandler.WHAT_GETTING_RESOURSE;

		handler.sendMessage(m);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute() {

		// The city is joined with & rather than ?, so GET_RESOURCE must already hold a query
		// string; for example, id 3 appends "&city=3".
		String url = RequestHelper.GET_RESOURCE + "&city=" + id;
		Executer ge = new GetSkinExecuter(url, 0, null, this);
		ge.start();
		return null;
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected void onPause(boolean recycle) {

	}
}
