/*
 * Sends one add or delete change to the current user's plugin configuration to the server, or
 * applies it locally for a guest, then reports the outcome to the handler. onExecute first calls
 * isGuest. For user type 1, isGuest runs processResult at once with success and the current time,
 * and nothing is sent over the network. For other users, writeXml builds the request and an
 * UpdatingUserPluginConfigExecuter is started with an authorization header; onFinish later turns
 * the returned Operation into a processResult call. processResult updates the user timestamp and
 * PluginManager, broadcasts the change, posts WHAT_UPDATING_PLUGIN_CONFIG with ID, action and
 * status, and notifies the task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.data.Operation;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.executer.UpdatingUserPluginConfigExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;

import java.io.StringWriter;

import org.apache.http.Header;
import org.xmlpull.v1.XmlSerializer;

public class UpdatingUserPluginConfigTask extends Task {
   
	Plugin plugin;
	String opAction;
	/**
	 * When true, an ADD always marks the plugin as highlighted, even if the user already had it.
	 */
	boolean isHighLight = false;
	
	public UpdatingUserPluginConfigTask(Handler handler, Plugin plugin, String opAction){
		super(handler);
		this.plugin = plugin;
		this.opAction = opAction;
		
	}
	
	public UpdatingUserPluginConfigTask(Handler handler, Plugin plugin, String opAction, boolean isHighLight){
		this(handler, plugin, opAction);
		this.isHighLight = isHighLight;
	}
	
	@Override
	protected void onFail(int failCode) {
		// A failure reports the raw failCode as the status, whereas a server-side rejection in
		// processResult always reports 1; no local state is changed.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("ID", plugin.getID());
		data.putString("data", opAction);
		data.putInt("status", failCode);
		msg.setData(data);
		msg.what = CityHandler.WHAT_UPDATING_PLUGIN_CONFIG;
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
		// Operation status 0 counts as success, and its timestamp becomes the user's new
		// timestamp.
		Operation o = (Operation) result;
		processResult(o.getStatus() == 0, o.getTimestamp());
		
	}

	@Override
	protected Object onExecute() {
		// For a guest, isGuest has already finished the task through processResult, so only
		// non-guests send a request; the null return carries no result.
		boolean bIsGuest = isGuest();
		if(!bIsGuest){
			Header[] headers = new Header[1];
			headers[0] = RequestHelper.getAuthorizationHeader();
			UpdatingUserPluginConfigExecuter executer = new UpdatingUserPluginConfigExecuter(
				RequestHelper.UPDATE_USER_PLUGIN_CONFIG, writeXml(), headers, this);
			executer.start();
		}
		return null;
	}

	@Override
	protected void onDestroy() {

	}
	
	/**
	 * Builds an update document holding one op element with the action and a plugin element
	 * carrying type, fixed, version, auth, cid and id attributes, plus name, icon, size and url
	 * children. Null strings are written as empty, type 0 becomes APP and any other type URL, and
	 * booleans become 1 or 0. If the serializer throws, the stack trace is printed and the partly
	 * written text is returned.
	 */
	private String writeXml() {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "update");
			// Sends the user's last known timestamp, which processResult advances after each
			// success.
			xmlSerializer.attribute("", "timestamp", Long.toString(ClientManager.getInstance().getUser().getTimeStamp()));
			xmlSerializer.startTag("", "op");
			xmlSerializer.attribute("", "action", opAction);
			xmlSerializer.startTag("", "plugin");
			xmlSerializer.attribute("", "type", plugin.getType() == 0 ? "APP" : "URL");
			xmlSerializer.attribute("", "fixed", String.valueOf(plugin.isFixed()? 1 : 0));
			xmlSerializer.attribute("", "version", plugin.getVersion() == null ? "" : plugin.getVersion());
			xmlSerializer.attribute("", "auth", String.valueOf(plugin.isAuthorizable()? 1 : 0));
			xmlSerializer.attribute("", "cid", plugin.getCategory() == null ? "" : plugin.getCategory());
			xmlSerializer.attribute("", "id", plugin.getID() == null ? "" : plugin.getID());
			xmlSerializer.startTag("", "name");
			xmlSerializer.text(plugin.getName() == null ? "" : plugin.getName());
			xmlSerializer.endTag("", "name");
			xmlSerializer.startTag("", "icon");
			xmlSerializer.text(plugin.getIconUrl() == null ? "" : plugin.getIconUrl());
			xmlSerializer.endTag("", "icon");
			xmlSerializer.startTag("", "size");
			xmlSerializer.text(Long.toString(plugin.getSize()));
			xmlSerializer.endTag("", "size");
			xmlSerializer.startTag("", "url");
			xmlSerializer.text(plugin.getUrl() == null ? "" : plugin.getUrl());
			xmlSerializer.endTag("", "url");
			xmlSerializer.endTag("", "plugin");
			xmlSerializer.endTag("", "op");
			xmlSerializer.endTag("", "update");
			xmlSerializer.endDocument();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return writer.toString();
	}
	
	// Guests apply the change locally without contacting the server
	private boolean isGuest(){
		// Side effect: for a guest this already reports success through processResult, so the
		// caller must not also start a request.
		boolean result = false;
		ClientManager cm = ClientManager.getInstance();
		User u = cm.getUser();
		if (u.getType() == 1) {
			processResult(true, System.currentTimeMillis());
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Performs the local part of the change and the reporting shared by the guest and server
	 * paths. On success it sets status 0; otherwise it sets 1 and leaves the plugin lists
	 * untouched.
	 */
	private void processResult(boolean success, long time) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("ID", plugin.getID());
		data.putString("data", opAction);
		if (success) {
			ClientManager.getInstance().updateUserTimeStamp(time);
			// Only ADD and DEL change local state; any other action that succeeds still reports
			// status 0.
			if(opAction.equals("ADD")){
				// The "already added" check runs before addUserPlugin, so it sees the list as it
				// was before this change. The plugin is highlighted when that check finds it new
				// or when the highlight is forced.
				if(isHighLight || !PluginManager.getInstance().isAddedPlugin(plugin.getID())){
					PluginManager.getInstance().addHighLightPlugin(plugin);
				}
				String info = PluginManager.getInstance().addUserPlugin(plugin);
				msg.obj = info;
				Broadcaster.sendPluginAdded(plugin.getID());
				// Plugins of type 0, written as APP in the request, are queued for download once
				// they are added.
				if(plugin != null && plugin.getType() == 0){
					Task lastTask = new DownloadingPluginTask(0, plugin);
					TaskManager.getInstance().addTask("DownloadingPluginTask", lastTask);
				}
			}
			// A delete removes the plugin from the user list, the highlight set and the updated
			// set before the broadcast goes out.
			if(opAction.equals("DEL")){
				PluginManager.getInstance().deleteUserPlugin(plugin.getID());
				PluginManager.getInstance().deleteHighLightPlugin(plugin);
				PluginManager.getInstance().deletePluginUpdated(plugin);
				Broadcaster.sendPluginDeleted(plugin.getID());
			}
			data.putInt("status", 0);
		} else {
			data.putInt("status", 1);
		}
		msg.setData(data);
		msg.what = CityHandler.WHAT_UPDATING_PLUGIN_CONFIG;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onPause(boolean pause) {
		
	}
	
	

}
