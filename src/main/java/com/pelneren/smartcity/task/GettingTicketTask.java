/*
 * Requests a single sign-on ticket from the server with the given user, password, site code and
 * key. onExecute hands these and this task to a GettingTicketExecuter, starts it and returns null.
 * On finish, the result bundle is posted as it is with what WHAT_GETTING_SSO_TICKET. On fail, only
 * the task listener is told, and the handler gets no message.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingTicketExecuter;
import com.pelneren.task.Task;

/**
 * This is used to get ticket from server
 * 
 */
public class GettingTicketTask extends Task {
	String user;
	String password;
	String siteCode;
	String key;

	public GettingTicketTask(String user, String password, String siteCode,
			String key, Handler handler) {
		super(handler);
		this.user = user;
		this.password = password;
		this.siteCode = siteCode;
		this.key = key;
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onFail(int error) {
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onFinish(Object result) {
		Message message =Message.obtain();
		// The result must be a Bundle, and its keys are whatever it was filled with before
		// reaching here; this method adds none.
		Bundle bundle=(Bundle)result;
		message.setData(bundle);
		message.what=CityHandler.WHAT_GETTING_SSO_TICKET;
		handler.sendMessage(message);
		if(taskListener!=null)
			taskListener.onTaskFinish(this,null);
	}

	@Override
	protected Object onExecute() {
		GettingTicketExecuter gettingTicketExecuter=new GettingTicketExecuter(user,password,siteCode,key,this);
		gettingTicketExecuter.start();
		return null;
	}

	@Override
	protected void onPause(boolean onlyUIPaused) {

	}

	@Override
	protected void onProgress(int current) {

	}

}
