/*
 * Deletes one content item with an authorized request, where the item is named by type and id in
 * the query string. The server's ResultData is reported to the handler as a WHAT_CONTENT_DELETE
 * message, and then the task listener is notified.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.ContentDeleteExecute;
import com.pelneren.task.Task;

import org.apache.http.Header;

public class ContentDeleteTask extends Task {

	String type;
	String id;

	public ContentDeleteTask(Handler handler, String id, String type) {
		super(handler);
		this.id = id;
		this.type = type;
	}

	@Override
	protected Object onExecute() {
		Header[] headers = new Header[1];
		headers[0] = RequestHelper.getAuthorizationHeader();

		// For example, type "file" and id "42" give CONTENT_DELETE +
		// "?content_type=file&content_id=42". Neither value is encoded, so both are sent exactly
		// as given.
		String url = RequestHelper.CONTENT_DELETE + "?content_type=" + type
				+ "&content_id=" + id;

		ContentDeleteExecute deleteExecutor = new ContentDeleteExecute(url,
				headers, this);
		deleteExecutor.start();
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

			// Success needs both a result and code 0. Any other outcome becomes status 1, and the
			// server's message is kept as "text" whenever a result exists.
			if (datas != null && datas.getCode() == 0) {
				bundle.putInt("status", 0);
				bundle.putString("text", datas.getMessage());
			} else {
				bundle.putInt("status", 1);
				if (datas != null)
					bundle.putString("text", datas.getMessage());
			}

			// The id is sent back on this path so the receiver can tell which item the reply is
			// about.
			bundle.putString("ID", id);
			message.setData(bundle);
			message.what = CityHandler.WHAT_CONTENT_DELETE;
			handler.sendMessage(message);
		}
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int code) {
		// Here the handler is used without a null check, and only the failure code is sent.
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", code);
		message.setData(bundle);
		message.what = CityHandler.WHAT_CONTENT_DELETE;
		handler.sendMessage(message);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}
}
