/*
 * Performs a two-stage update check. It first fetches the remote update switch. When the switch is
 * open and has a URL, it queues a GettingPelnerenClientUpdateTask, whose reply comes back through
 * this task's own CityHandler to process(). In every case the caller's handler finally gets a
 * WHAT_CHECK_CLIENT_UPDATE_SWITCH message with a status and the current Client.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.data.ClientUpdateSwitch;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.task.executer.ClientUpdateSwitchExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;

/**
 * 
 * 1. load the remote update switch
 * 2. if the switch is on, fetch the client update
 * 
 */
public class ClientUpdateSwitchTask extends Task implements MessageProcessor {

	private static final String TAG = "ClientUpdateSwitchTask";

	/**
	 * This handler wraps this task as a MessageProcessor and receives the child task's reply. The
	 * inherited handler is a separate one that reports to the caller.
	 */
	Handler mHandler;
	/**
	 * This Client is sent back under "data" in every report. process() replaces it when the child
	 * task returns a newer one.
	 */
	Client client;

	public ClientUpdateSwitchTask(Handler hanlder, Client client) {
		super(hanlder);
		this.client = client;
		mHandler = new CityHandler(this);
	}

	@Override
	protected Object onExecute() {
		new ClientUpdateSwitchExecuter("http://server.example:1708/i/upconf", 0,
				null, this).start();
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
		ClientUpdateSwitch clientSwitch = (ClientUpdateSwitch) result;
		// The child task starts only if the switch is open and has a URL. Otherwise status 0 is
		// reported at once, with the Client given to the constructor.
		if (clientSwitch != null && clientSwitch.isOpen()
				&& clientSwitch.getUrl() != null) {

			GettingPelnerenClientUpdateTask task = new GettingPelnerenClientUpdateTask(
					mHandler, clientSwitch.getUrl());
			// The listener is not notified on this branch; sendMessage does that once the child
			// task's reply reaches process().
			TaskManager.getInstance().addTask(task);

		} else {
			sendMessage(0);
		}
	}

	@Override
	protected void onFail(int code) {
		MyLogger.logD(TAG, "ClientUpdateSwitchTask is fail...");
		sendMessage(code);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	/**
	 * Every report path ends here: it sends the status with the current client and then notifies
	 * the task listener.
	 */
	private void sendMessage(int code) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", code);
		bundle.putParcelable("data", client);

		message.setData(bundle);
		message.what = CityHandler.WHAT_CHECK_CLIENT_UPDATE_SWITCH;
		handler.sendMessage(message);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	public void process(Message msg) {
		Bundle bundle = msg.getData();
		int code = bundle.getInt("status");

		switch (msg.what) {
		case CityHandler.WHAT_GETTING_PELNEREN_CLIENT_UPDATE:
			if (code == 0) {
				Client client = bundle.getParcelable("data");
				this.client = client;
				sendMessage(0);
			} else {
				sendMessage(1);
			}
			break;

		default:
			break;
		}
	}
}
