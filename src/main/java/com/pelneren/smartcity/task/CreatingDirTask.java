/*
 * Creates a directory called name under the parent directory id with an authorized request. The
 * new SpaceFile is posted to the handler as a WHAT_DIR_CREATE message, and then the task listener
 * is notified.
 */
package com.pelneren.smartcity.task;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.DirCreateExecute;
import com.pelneren.task.Task;

import org.apache.http.Header;

public class CreatingDirTask extends Task {

	String id;
	String name;

	/**
	 * id is the parent directory's id and name is the new directory's name, as the request URL
	 * built in onExecute shows.
	 */
	public CreatingDirTask(Handler handler, String id, String name) {
		super(handler);
		this.id = id;
		this.name = name;
	}

	@Override
	protected Object onExecute() {
		Header[] headers = new Header[1];
		headers[0] = RequestHelper.getAuthorizationHeader();

		// The name is percent-encoded before it is put into the URL.
		String url = RequestHelper.DIR_CREATE + "?dir_name=" + Uri.encode(name)
				+ "&parent_dir_id=" + id;

		DirCreateExecute createExecutor = new DirCreateExecute(url, headers,
				this);
		createExecutor.start();
		return null;
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected void onPause(boolean pause) {

	}

	@Override
	protected void onProgress(int percent) {

	}

	@Override
	protected void onFinish(Object result) {
		if (handler != null) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			ResultData datas = (ResultData) result;

			// Success needs a result with code 0. Its payload is cast to SpaceFile and sent as
			// "data" together with the server's message.
			if (datas != null && datas.getCode() == 0) {
				bundle.putInt("status", 0);
				bundle.putString("text", datas.getMessage());
				SpaceFile dir = (SpaceFile) datas.getResult();
				bundle.putParcelable("data", dir);
			} else {
				// Any other outcome is status 2, with the server's message as "text" when a result
				// exists.
				bundle.putInt("status", 2);
				if (datas != null)
					bundle.putString("text", datas.getMessage());

			}

			message.setData(bundle);
			message.what = CityHandler.WHAT_DIR_CREATE;
			handler.sendMessage(message);
		}
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int code) {
		// Here the handler is used without a null check, and only the failure code is reported.
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", code);
		message.setData(bundle);
		message.what = CityHandler.WHAT_DIR_CREATE;
		handler.sendMessage(message);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}
}
