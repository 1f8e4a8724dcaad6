/*
 * Fetches the thumbnail list of a directory and posts the outcome to the handler under
 * WHAT_GET_DIR_THUMBNAIL_LIST. onExecute picks the supplied URL or builds one from the directory
 * id, prints it to standard output, and starts the executer with the authorization header.
 * onFinish sends status 0 with the message, the whole ResultData and the directory id when the
 * code is 0, and status 2 otherwise. onFail sends the error type, and the task listener is told of
 * completion either way.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GetDirThumbnailListExecute;
import com.pelneren.task.Task;

import org.apache.http.Header;

public class GetDirThumbnailListTask extends Task {
	String id;
	String url;

	public GetDirThumbnailListTask(Handler handler, String dirId, String url) {
		super(handler);
		this.id = dirId;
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
		if (url != null){
			url1 = url;
		}else{
			// For example, dirId 7 yields GET_DIR_THUMBNAIL_LIST + "?dir_id=7"; a null dirId is
			// appended as the text null.
			url1 = RequestHelper.GET_DIR_THUMBNAIL_LIST + "?dir_id=" + id;
		}
		System.out.println("url === "+url1);
		GetDirThumbnailListExecute gdtle = new GetDirThumbnailListExecute(url1, heads, this);
		gdtle.start();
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
			// There is no separate case for code -1 here, so it is reported as status 2.
			if (c != null && c.getCode() == 0) {
				b.putInt("status", 0);
				b.putString("text", c.getMessage());
				b.putParcelable("data", c);
				b.putString("ID", id);
			} else {
				b.putInt("status", 2);
				b.putString("text", c != null ? c.getMessage() : null);
			}
			m.setData(b);
			m.what = CityHandler.WHAT_GET_DIR_THUMBNAIL_LIST;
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
		m.what = CityHandler.WHAT_GET_DIR_THUMBNAIL_LIST;
		handler.sendMessage(m);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

}
