/*
 * Fetches the root directory listing and reports it to the handler under WHAT_GET_ROOT_DIR.
 * onExecute starts a root-directory executer on the fixed GET_ROOT_DIR URL with the authorization
 * header and returns null. onFinish maps a ResultData with code 0 to status 0 and puts its
 * SpaceFile list as a parcelable array list. Code -1 maps to status 9, and anything else, null
 * included, to status 2. onFail forwards the error type, and both paths notify the listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GetRootDirExecute;
import com.pelneren.task.Task;

import java.util.ArrayList;

import org.apache.http.Header;

public class GetRootDirTask extends Task {

	public GetRootDirTask(Handler handler) {
		super(handler);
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
		String url = RequestHelper.GET_ROOT_DIR;
		GetRootDirExecute grde = new GetRootDirExecute(url, heads, this);
		grde.start();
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
			ResultData rd = ((ResultData) result);
			if (rd != null && rd.getCode() == 0) {
				b.putInt("status", 0);
				// This is an unchecked cast, so a list holding other element types would only fail
				// later, when its entries are read as SpaceFile.
				ArrayList<SpaceFile> sfs = (ArrayList<SpaceFile>) rd
						.getResult();
				b.putParcelableArrayList("data", sfs);
				b.putString("text", rd.getMessage());
			} else if (rd != null && rd.getCode() == -1) {
				b.putInt("status", 9);
				b.putString("text", rd.getMessage());
			} else {
				b.putInt("status", 2);
				b.putString("text", rd != null ? rd.getMessage() : null);
			}
			m.setData(b);
			m.what = CityHandler.WHAT_GET_ROOT_DIR;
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
		m.what = CityHandler.WHAT_GET_ROOT_DIR;
		handler.sendMessage(m);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

}
