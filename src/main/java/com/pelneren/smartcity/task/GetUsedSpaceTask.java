/*
 * Fetches used-space figures and stores them in the CloudManager singleton instead of posting
 * them. onExecute starts an executer on the fixed GET_USED_SPACE URL with the authorization
 * header. On a result with code 0, onFinish hands the SpaceSize list to updateSpaceSizes, and
 * other results are dropped without a message. Only onFail posts to the handler, with the error
 * type under WHAT_GET_USED_SPACE.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceSize;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.task.executer.GetUsedSpaceExecute;
import com.pelneren.task.Task;

import java.util.ArrayList;

import org.apache.http.Header;

public class GetUsedSpaceTask extends Task {

	public GetUsedSpaceTask(Handler handler) {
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
		String url = RequestHelper.GET_USED_SPACE;
		Header[] heads = new Header[1];
		heads[0] = RequestHelper.getAuthorizationHeader();
		System.out.println("url === " + url);
		GetUsedSpaceExecute guse = new GetUsedSpaceExecute(url, heads, this);
		guse.start();
		return null;
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		// With a null handler the result is not stored at all; the handler decides whether the
		// update happens but receives no message.
		if (handler != null) {
			ResultData rd = ((ResultData) result);
			if (rd != null && rd.getCode() == 0) {
				// The payload is an unchecked cast to a SpaceSize list, passed on as is.
				ArrayList<SpaceSize> sss = (ArrayList<SpaceSize>) rd
						.getResult();
				CloudManager.getInstance().updateSpaceSizes(sss);
			}
		}

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}

	}

	@Override
	protected void onFail(int errType) {
		// This is the only message this task sends, so callers hear of failures but not of
		// success.
		Message m = Message.obtain();
		Bundle b = new Bundle();

		b.putInt("status", errType);
		m.setData(b);
		m.what = CityHandler.WHAT_GET_USED_SPACE;
		handler.sendMessage(m);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

}
