/*
 * Renames a cloud item on the server and posts the outcome to the handler with what
 * WHAT_NAME_UPDATE. onExecute builds the request URL from the new name, id and type, and adds the
 * authorization header. It then starts a NameUpdateExecute with them and this task, and returns
 * null. onFinish reads a ResultData, onFail posts the error code as the status, and both then tell
 * the task listener.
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
import com.pelneren.smartcity.task.executer.NameUpdateExecute;
import com.pelneren.task.Task;

import org.apache.http.Header;

/**
 * Item name update
 * 
 */
public class NameUpdateTask extends Task {
	String id;
	String type;
	String name;
	public NameUpdateTask(Handler handler,String id,String type,String name) {
		super(handler);
		this.id=id;
		this.type=type;
		this.name=name;
	}

	@Override
	protected void onDestroy() {
	}

	@Override
	protected void onFail(int error) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status",error);
		message.setData(bundle);
		message.what =CityHandler.WHAT_NAME_UPDATE;
		handler.sendMessage(message);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onFinish(Object result) {
		// Without a handler no message is posted, but the listener is still told.
		if (handler != null) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			ResultData datas=(ResultData)result;
			// Only a non-null result with code 0 counts as success: status 0, the server's message
			// under "text" and the renamed SpaceFile under "data". Anything else gives status 1,
			// with the message when there is one.
			if(datas!=null&&datas.getCode()==0){
				SpaceFile file=(SpaceFile)datas.getResult();
				bundle.putInt("status",0);
				bundle.putString("text", datas.getMessage());
				bundle.putParcelable("data", file);
			}else{
				bundle.putInt("status",1);
				bundle.putString("text", datas != null ? datas.getMessage() : null);
			}
			message.setData(bundle);
			message.what =CityHandler.WHAT_NAME_UPDATE;
			handler.sendMessage(message);
		}
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected Object onExecute() {	
		// The authorization header comes from RequestHelper and is the only header sent.
		Header[] headers={RequestHelper.getAuthorizationHeader()};
		// The name, id and type are encoded before they are added to the query, so characters such
		// as '&' or spaces in them stay part of their values.
		StringBuffer strUrl = new StringBuffer(RequestHelper.NAME_UPDATE);
		strUrl.append("?content_name=");
		strUrl.append(Uri.encode(name));
		strUrl.append("&content_id=");
		strUrl.append(Uri.encode(id));
		strUrl.append("&content_type=");
		strUrl.append(Uri.encode(type));
		NameUpdateExecute nameUpdateExecute = new NameUpdateExecute(strUrl.toString(), headers, this);
		nameUpdateExecute.start();


		return null;
	}

	@Override
	protected void onPause(boolean onlyUIPaused) {

	}

	@Override
	protected void onProgress(int current) {

	}

}
