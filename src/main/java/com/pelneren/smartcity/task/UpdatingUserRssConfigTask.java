/*
 * Adds, modifies or deletes one RSS feed in the user's configuration, on the server for registered
 * users or locally for guests. onExecute calls isGuest. For user type 1, that method makes the
 * RSSManager change, posts WHAT_UPDATING_RSS_CONFIG and notifies the listener itself, so no
 * request is sent. Otherwise writeXml builds the update document, and an
 * UpdatingUserRssConfigExecuter is started with an authorization header. onFinish then reads the
 * returned Operation, copies the ID in the response onto the local feed, and on status 0 advances
 * the user timestamp and updates RSSManager. Each path posts a message with ID, data (the action)
 * and status.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.data.Operation;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.executer.UpdatingUserRssConfigExecuter;
import com.pelneren.task.Task;

import java.io.StringWriter;

import org.apache.http.Header;
import org.xmlpull.v1.XmlSerializer;

public class UpdatingUserRssConfigTask extends Task {
	RSS rss;
	/**
	 * Fetched once in the constructor and read by writeXml for the user timestamp.
	 */
	ClientManager cm ;
	Operation operation;
	String op_action;

	public UpdatingUserRssConfigTask(Handler handler, RSS rss,
			String Operation_action) {
		super(handler);
		this.rss = rss;
		this.op_action = Operation_action;
		cm = ClientManager.getInstance();
	}

	@Override
	protected void onFail(int failCode) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("ID", rss.getID());
		data.putString("data", op_action);
		data.putInt("status", failCode);

		msg.setData(data);
		msg.what = CityHandler.WHAT_UPDATING_RSS_CONFIG;
		getHandler().sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}

	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		Operation opertaion = (Operation) result;
		// The ID in the response replaces the local feed's ID before the feed is stored or
		// reported, so a new feed is kept under the ID the response carries.
		RSS r = (RSS) opertaion.getResult();
		String id = r.getID();
		rss.setID(id);
		data.putString("ID", rss.getID());
		data.putString("data", op_action);
		
		// Any non-zero status is reported as 1, and local feeds stay unchanged.
		if (opertaion.getStatus() != 0) {
			data.putInt("status", 1);
		} else{
			ClientManager.getInstance().updateUserTimeStamp(opertaion.getTimestamp());
			// ADD and MOD are handled the same way: the feed is marked added and stored through
			// addRSS.
			if(op_action.equals("ADD") || op_action.equals("MOD")){
				rss.setAdded(true);
				RSSManager.getInstance().addRSS(rss);
				Broadcaster.sendRSSAdded(rss.getID());
			}
			if(op_action.equals("DEL")){
				RSSManager.getInstance().deleteRSS(rss.getID());
				Broadcaster.sendRSSDeleted(rss.getID());
			}
			data.putInt("status", 0);
		}
		
		msg.setData(data);
		msg.what = CityHandler.WHAT_UPDATING_RSS_CONFIG;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}

	}

	@Override
	protected Object onExecute() {
		boolean bIsGuest = isGuest();
		if(!bIsGuest){
			Header[] headers = new Header[1];
			headers[0] = RequestHelper.getAuthorizationHeader();
			UpdatingUserRssConfigExecuter executer = new UpdatingUserRssConfigExecuter(
				RequestHelper.UPDATE_USER_RSS_CONFIG, writeXml(), headers, this);
			executer.start();
		}
			
		return null;
	}

	@Override
	protected void onDestroy() {

	}

	/**
	 * Builds an update document holding one op element with the action and an rss element carrying
	 * type (as an integer), fixed (1 or 0) and id, plus title, icon and url children. Only the
	 * icon has an empty-string fallback for null. If the serializer throws, the stack trace is
	 * printed and the partly written text is returned.
	 */
	private String writeXml() {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "update");
			xmlSerializer.attribute("", "timestamp", Long.toString(cm.getUser().getTimeStamp()));
			xmlSerializer.startTag("", "op");
			xmlSerializer.attribute("", "action", op_action);
			xmlSerializer.startTag("", "rss");
			xmlSerializer.attribute("", "type", Integer.toString(rss.getType()));
			xmlSerializer.attribute("", "fixed", String.valueOf(rss.isFixed()? 1 : 0));
			xmlSerializer.attribute("", "id", rss.getID());
			xmlSerializer.startTag("", "title");
			xmlSerializer.text(rss.getName());
			xmlSerializer.endTag("", "title");
			xmlSerializer.startTag("", "icon");
			xmlSerializer.text(rss.getIconUrl() == null ? "" : rss.getIconUrl());
			xmlSerializer.endTag("", "icon");
			xmlSerializer.startTag("", "url");
			xmlSerializer.text(rss.getUrl());
			xmlSerializer.endTag("", "url");
			xmlSerializer.endTag("", "rss");
			xmlSerializer.endTag("", "op");
			xmlSerializer.endTag("", "update");
			xmlSerializer.endDocument();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return writer.toString();
	}

	private boolean isGuest(){
		boolean bRet = false;
		User u = ClientManager.getInstance().getUser();
		// For a guest, the whole task completes here, and onExecute only reads the returned flag.
		if(u.getType() == 1){
			// don't save to server
			bRet = true;
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putString("ID", rss.getID());
			data.putString("data", op_action);
			// Holds the RSSManager result. For an action other than ADD, MOD or DEL it stays
			// false, and the task reports status 1.
			boolean addRet = false;
			// A guest MOD is stored through addRSS like ADD, so the local copy is replaced.
			if(op_action.equals("ADD") || op_action.equals("MOD")){
				addRet = RSSManager.getInstance().addRSS(rss);
				if(addRet){
					Broadcaster.sendRSSAdded(rss.getID());
				}
			}
			if(op_action.equals("DEL")){
				addRet = RSSManager.getInstance().deleteRSS(rss.getID());
				if(addRet){
					Broadcaster.sendRSSDeleted(rss.getID());
				}
			}
			// Status 0 only when the local add or delete returned true; the broadcast above is
			// likewise sent only then.
			data.putInt("status", addRet ? 0 : 1);
			msg.setData(data);
			msg.what = CityHandler.WHAT_UPDATING_RSS_CONFIG;
			handler.sendMessage(msg);
			if (taskListener != null) {
				taskListener.onTaskFinish(this, null);
			}
		}
		return bRet;
	}
	@Override
	protected void onPause(boolean pause) {
		
	}

	

}
