/*
 * Fetches a feed from a user-given URL and makes it a custom RSS entry. On success the parsed RSS
 * gets the URL and a new ID, and it is posted as a WHAT_CREATING_CUSTOM_RSS message. Both outcomes
 * skip the message when there is no handler, but always notify the task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.executer.CreatingCustomRSSExecuter;
import com.pelneren.task.Task;

public class CreatingCustomRSSTask extends Task {
	
	String url;
	
	public CreatingCustomRSSTask(String url,Handler handler){
		super(handler);
		this.url=url;
	}

	@Override
	protected Object onExecute() {
		CreatingCustomRSSExecuter executer=new CreatingCustomRSSExecuter(url,this);
		executer.start();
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
		if (handler!=null) {
			Message message=Message.obtain();
			Bundle bundle=new Bundle();
			if (result!=null) {
				bundle.putInt("status", 0);
				// The URL and a new ID from RSSManager.createCustomRSSID are set here. The
				// executer only supplies the parsed feed content.
				RSS tempRSS=(RSS)result;
				tempRSS.setUrl(url);
				tempRSS.setID(RSSManager.createCustomRSSID());
				bundle.putParcelable("data", tempRSS);
			}else{
				// A null result is reported as status 1 with no data.
				bundle.putInt("status", 1);
			}
			message.setData(bundle);
			message.what=CityHandler.WHAT_CREATING_CUSTOM_RSS;
			handler.sendMessage(message);
		}
		if (taskListener!=null) {
			taskListener.onTaskFinish(this,null);
		}
	}

	@Override
	protected void onFail(int code) {
		if (handler!=null) {
			Message message=Message.obtain();
			Bundle bundle=new Bundle();
			bundle.putInt("status", code);
			message.setData(bundle);
			message.what=CityHandler.WHAT_CREATING_CUSTOM_RSS;
			handler.sendMessage(message);
		}
		// The listener is notified even when there was no handler to send a message to.
		if (taskListener!=null) {
			taskListener.onTaskFinish(this,null);
		}
	}

}
