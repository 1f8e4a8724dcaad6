/*
 * Checks whether there is an app to push by calling a fixed endpoint with a Basic Authorization
 * header built from the client's identifiers. onExecute passes the task itself to
 * CheckAppPushExecuter, which later calls onFinish or onFail. Both paths post a
 * WHAT_CHECK_APP_PUSH message carrying a "status" int and then tell the task listener the task has
 * ended. On success the PushApp result goes under "data".
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.pelneren.smartcity.data.PushApp;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.CheckAppPushExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CheckAppPushTask extends Task {

	private static final String TAG = "CheckAppPushTask";

	private static final String PARAMATER_AUTHORIZATION = "Authorization";
	private static final String PARAMATER_BASIC = "Basic ";

	public CheckAppPushTask(Handler hanlder) {
		super(hanlder);
	}

	@Override
	protected Object onExecute() {
		CheckAppPushExecuter executer = new CheckAppPushExecuter(
				"http://server.example:1708/icity/spread", getHeaders(), this);
		executer.start();
		return null;
	}

	/**
	 * Returns a one-element array holding the Authorization header, with the "Basic " scheme put
	 * in front of the encoded credential.
	 */
	private Header[] getHeaders() {
		Header[] headers = new Header[1];
		headers[0] = new BasicHeader(PARAMATER_AUTHORIZATION, PARAMATER_BASIC
				+ getAuthorization());
		return headers;
	}

	/**
	 * Joins the IMSI and user ID from the ClientManager singleton with a colon, then
	 * Base64-encodes the bytes. NO_WRAP keeps the encoded value on a single line so it can be used
	 * as an HTTP header value. The method is public and static, so other code can build the same
	 * credential.
	 */
	public static String getAuthorization() {
		StringBuilder infoStr = new StringBuilder();
		infoStr.append(ClientManager.getInstance().getIMSI()).append(":")
				.append(ClientManager.getInstance().getUserID());

		return Base64.encodeToString(infoStr.toString().getBytes(),
				Base64.NO_WRAP);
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
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		MyLogger.logD(TAG, "onFinish=" + result);
		// A non-null result is cast to PushApp and sent with status 0; a null result becomes
		// status 2 with no "data" entry.
		if (result != null) {
			bundle.putInt("status", 0);
			bundle.putParcelable("data", (PushApp) result);
		} else {
			bundle.putInt("status", 2);
		}

		message.setData(bundle);
		message.what = CityHandler.WHAT_CHECK_APP_PUSH;

		// A null handler is allowed here: no message is sent, but the listener is still notified.
		if (handler != null)
			handler.sendMessage(message);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int code) {
		MyLogger.logD(TAG, "onFail=" + code);
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", code);

		message.setData(bundle);
		message.what = CityHandler.WHAT_CHECK_APP_PUSH;

		if (handler != null)
			handler.sendMessage(message);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}
}
