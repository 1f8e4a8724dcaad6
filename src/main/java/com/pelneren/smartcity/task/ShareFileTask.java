/*
 * Asks the server to share a file with a user. onExecute builds the SHARE_FILE URL with file_id,
 * username and share_type query parameters and passes it, with the authorization header, to a
 * ShareFileExecute. onFinish turns the ResultData into a WHAT_SHARE_FILE message, and onFail posts
 * its code as the status. Both then notify taskListener.
 */
package com.pelneren.smartcity.task;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.ShareFileExecute;
import com.pelneren.task.Task;

import org.apache.http.Header;

public class ShareFileTask extends Task {

	String id;
	String type; // 共享类型
	String user; // 要共享给的人员
	

	/**
	 * Parameter order is id, type, user; ShareUpdateTask takes id, userName, state, so the two
	 * constructors do not line up.
	 */
	public ShareFileTask(Handler handler, String id,String type,String user ) {
		super(handler);
		
		this.id = id;
		this.type = type;
		this.user = user; 
		
		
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
			// Success needs a non-null result with code 0. Then the bundle carries status 0, the
			// server message, this task's id and the ShareFile from the result.
			if (datas != null&&datas.getCode()==0) {
				bundle.putInt("status", 0);
				bundle.putString("text", datas.getMessage());
				bundle.putString("ID", id);
				ShareFile data = (ShareFile) datas.getResult();
				bundle.putParcelable("data", data);
			} else {
				bundle.putInt("status", 2);
				if (datas != null) {
					bundle.putString("text", datas.getMessage());
					// On failure the server's own code travels under "progress": a result with
					// code 3 gives status 2 and progress 3. A null result gives status 2 with no
					// text or code.
					bundle.putInt("progress", datas.getCode());
				}
			}

			message.setData(bundle);
			message.what = CityHandler.WHAT_SHARE_FILE;
			handler.sendMessage(message);
		}
		if(taskListener != null){
			
			taskListener.onTaskFinish(this, null);
		}
	}

	
	
	@Override
	protected Object onExecute() {
		// A one-element array holding only the authorization header.
		Header[] header = { RequestHelper.getAuthorizationHeader() };
		String url = RequestHelper.SHARE_FILE;

		// Parameters are encoded before they are appended, so ids or user names with reserved
		// characters stay part of their values.
		url = url + "?file_id=" + Uri.encode(id);
		url = url + "&username=" + Uri.encode(user);
		url = url + "&share_type=" + Uri.encode(type);
		System.out.println("url === " + url);

		ShareFileExecute executer = new ShareFileExecute(url, header, this);

		executer.start();

		return null;
	}

	@Override
	protected void onFail(int code) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", code);
		message.setData(bundle);
		message.what = CityHandler.WHAT_SHARE_FILE;
		handler.sendMessage(message);
		if(taskListener != null){
			
			taskListener.onTaskFinish(this, null);
		}
	}
}
