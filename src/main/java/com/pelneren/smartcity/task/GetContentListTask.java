/*
 * Requests a directory's content list and reports it to the handler under WHAT_GET_CONTENT_LIST.
 * onExecute uses the given URL if there is one, else builds a query from the directory id and get
 * type, and starts a list executer with the authorization header. onFinish maps the ResultData:
 * code 0 gives status 0 with the message, the directory id under ID and the whole result as data.
 * Code -1 gives status 9, and anything else gives status 2. onFail forwards the error type as
 * status, and both paths notify the task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GetContentListExecute;
import com.pelneren.task.Task;

import org.apache.http.Header;

public class GetContentListTask extends Task {
	String id;
	String type;
	String url;

	/**
	 * A non-null url is used as is, and dirId and type are then not sent, though dirId is still
	 * echoed back as ID on success.
	 */
	public GetContentListTask(Handler handler, String dirId, String type,
			String url) {
		super(handler);
		this.id = dirId;
		this.type = type;
		this.url = url;
	}

	@Override
	protected void onPause(boolean recycle) {

	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected Object onExecute() {
		Header[] heads = new Header[1];
		heads[0] = RequestHelper.getAuthorizationHeader();
		String url1 = null;
		if (url != null) {
			url1 = url;
		} else {
			// For example, id 12 and type 1 give GET_CONTENT_LIST + "?dir_id=12&get_type=1". The
			// values are appended without URL encoding.
			url1 = RequestHelper.GET_CONTENT_LIST + "?dir_id=" + id
					+ "&get_type=" + type;
		}
		GetContentListExecute gcle = new GetContentListExecute(url1, heads,
				this);
		gcle.start();
		return null;
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		if (handler != null) {
			Message m = Message.obtain();
			Bundle b = new Bundle();
			ResultData c = ((ResultData) result);
			if (c != null && c.getCode() == 0) {
				b.putInt("status", 0);
				b.putString("text", c.getMessage());
				b.putString("ID", id);
				b.putParcelable("data", c);
			} else if (c != null && c.getCode() == -1) {
				b.putInt("status", 9);
				b.putString("text", c.getMessage());
			} else {
				b.putInt("status", 2);
				b.putString("text", c != null ? c.getMessage() : null);
			}
			m.setData(b);
			m.what = CityHandler.WHAT_GET_CONTENT_LIST;
			handler.sendMessage(m);

		}

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}

	}

	@Override
	protected void onFail(int errType) {
		Message m = Message.obtain();
		Bundle b = new Bundle();

		b.putInt("status", errType);
		m.setData(b);
		m.what = CityHandler.WHAT_GET_CONTENT_LIST;
		handler.sendMessage(m);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

}
