/*
 * Asks the server for plugin search keywords that start with the given text, using an
 * authorization header and a GettingPluginKeywordsExecuter. It posts the string list under
 * WHAT_GETTING_PLUGIN_SEARCH_KEYWORDS; failure forwards the executer's status.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingPluginKeywordsExecuter;
import com.pelneren.task.Task;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;

public class GettingPluginKeywordsTask extends Task {
	
	String keyWord;
	ArrayList<String> strs;
	
	public GettingPluginKeywordsTask(Handler handler,String keyWord) {
		super(handler);
		this.keyWord = keyWord;
	}

	@Override
	protected void onFail(int errorStatus) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", errorStatus);
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_PLUGIN_SEARCH_KEYWORDS;
		handler.sendMessage(msg);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onProgress(int progress) {
		
	}

	@Override
	protected void onFinish(Object result) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		// The result is cast unchecked to a list of strings, so the executer must return one.
		strs = (ArrayList<String>) result;
		// A null or empty list is reported as status 2, so "no suggestions" and "no result" look
		// the same to the handler.
		if(strs != null && strs.size() != 0){
			bundle.putInt("status", 0);
			bundle.putStringArrayList("data", strs);
		}else{
			bundle.putInt("status", 2);
		}
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_PLUGIN_SEARCH_KEYWORDS;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute() {
		// The parameter is spelled "Initital" in the query.
		String url = RequestHelper.GET_KEY_WORD_INITIAL+"&Initital=" + URLEncoder.encode(keyWord) + "&type=Plugin";
		Header[] headers = {RequestHelper.getAuthorizationHeader()};
		GettingPluginKeywordsExecuter executer = new GettingPluginKeywordsExecuter(url,headers,this);
		executer.start();
		return null;
	}

	@Override
	protected void onDestroy() {
		
	}
	@Override
	protected void onPause(boolean isPause) {
		
	}
}
