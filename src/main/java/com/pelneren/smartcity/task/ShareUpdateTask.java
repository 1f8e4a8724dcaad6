/*
 * Changes the share state of a file for a user. onExecute builds the SHARE_UPDATE URL with
 * file_id, username and share_state query parameters and passes it, with the authorization header,
 * to a ShareUpdateExecute. onFinish and onFail post WHAT_SHARE_UPDATE messages and then notify
 * taskListener.
 */
package com.pelneren.smartcity.task;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.ShareUpdateExecute;
import com.pelneren.task.Task;

import org.apache.http.Header;

public class ShareUpdateTask extends Task {

	String id;
	String state;//共享状态
	String userName;

	/**
	 * Note the order: userName comes before state here, unlike ShareFileTask, where type comes
	 * before user.
	 */
	public ShareUpdateTask(Handler handler, String id,String userName,String state ) {
		super(handler);
		
		this.id = id;
		this.userName = userName;
		this.state = state; 
		
		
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
	protected void onFinish(Object result) {

		if (handler != null) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			ResultData datas = (ResultData) result;
			// On success the bundle echoes the request's own inputs: userName under "source",
			// state under "data" and id under "ID". The server message is the only value taken
			// from the result.
			if (datas != null&&datas.getCode()==0) {
				bundle.putInt("status", 0);
				bundle.putString("text", datas.getMessage());
				bundle.putString("source", userName);
				bundle.putString("data", state);
				bundle.putString("ID", id);
			} else {
				// Any nonzero code or null result gives status 2. Unlike ShareFileTask, the server
				// code itself is not passed on.
				bundle.putInt("status", 2);
				if (datas != null) {
					bundle.putString("text", datas.getMessage());
				}
			}

			message.setData(bundle);
			message.what = CityHandler.WHAT_SHARE_UPDATE;
			handler.sendMessage(message);
		}
		if(taskListener != null){
			
			taskListener.onTaskFinish(this, null);
		}
	}

	
	
	@Override
	protected Object onExecute() {
		Header[] header = { RequestHelper.getAuthorizationHeader() };
		String url = RequestHelper.SHARE_UPDATE;

		// Values are encoded before they are put into the query string.
		url = url + "?file_id=" + Uri.encode(id);
		url = url + "&username=" + Uri.encode(userName);
		url = url + "&share_state=" + Uri.encode(state);
		System.out.println("url === " + url);

		ShareUpdateExecute executer = new ShareUpdateExecute(url, header, this);

		executer.start();

		return null;
	}

	@Override
	protected void onFail(int code) {
		// The failure code is passed through as the status, with no text.
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", code);
		message.setData(bundle);
		message.what = CityHandler.WHAT_SHARE_UPDATE;
		handler.sendMessage(message);
		if(taskListener != null){
			
			taskListener.onTaskFinish(this, null);
		}
	}
}
