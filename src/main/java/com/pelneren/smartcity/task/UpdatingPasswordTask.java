/*
 * Changes the current user's password. It builds a chpwd XML body from the user ID and both
 * passwords, then sends it through an executer to the change-password request. Success and failure
 * both post a WHAT_UPDATE_PASSWORD message to the handler with a status code and then notify the
 * task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.data.Operation;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.UpdatingPasswordExecuter;
import com.pelneren.task.Task;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UpdatingPasswordTask extends Task {
	
	String user_id;
	String old_pwd;
	String new_pwd;
	/**
	 * cm and user are read when the task is constructed, so the ID sent is the user's ID at that
	 * moment, not when it runs.
	 */
	ClientManager cm = ClientManager.getInstance();
	User user = cm.getUser();
	
	public UpdatingPasswordTask(Handler handler, String old_pwd, String new_pwd) {
		super(handler);
		this.old_pwd = old_pwd;
		this.new_pwd = new_pwd;
	}

	@Override
	protected void onFail(int code) {
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putInt("status", code);
		msg.setData(b);
		msg.what = CityHandler.WHAT_UPDATE_PASSWORD;
		handler.sendMessage(msg);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onProgress(int trans) {

	}
	
	@Override
	protected void onFinish(Object result) {
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		if (result == null) {
			b.putInt("status", 2);
		} else {
			Operation op = (Operation) result;
			// Server status 0 maps to 0 and any other to 1, with the text under data; a null
			// result gives 2.
			b.putInt("status", (op.getStatus() == 0 ? 0 : 1));
			b.putString("data", op.getText());
		}
		msg.setData(b);
		msg.what = CityHandler.WHAT_UPDATE_PASSWORD;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}

	}

	@Override
	protected Object onExecute() {
		// user_id must be set before writeXml, which reads it.
		user_id = user.getID();
		UpdatingPasswordExecuter upExecuter = new UpdatingPasswordExecuter(RequestHelper.CHNAGE_PASSWORD, writeXml(), this);
		upExecuter.start();
		return null;
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onPause(boolean pausing) {
		
	}
	

	/**
	 * Builds <chpwd> with user, oldpwd and newpwd children. If the serializer throws, the trace is
	 * printed and whatever had been written so far is returned, which may be an incomplete
	 * document.
	 */
	private String writeXml()
	{
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// <?xml version='1.0' encoding='UTF-8' standalone='yes'?>
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", "chpwd");

			serializer.startTag("", "user");
			serializer.text(user_id);
			serializer.endTag("", "user");
			
			serializer.startTag("", "oldpwd");
			serializer.text(old_pwd);
			serializer.endTag("", "oldpwd");
			
			serializer.startTag("", "newpwd");
			serializer.text(new_pwd);
			serializer.endTag("", "newpwd");

			serializer.endTag("", "chpwd");

			serializer.endDocument();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
		
	}

}
