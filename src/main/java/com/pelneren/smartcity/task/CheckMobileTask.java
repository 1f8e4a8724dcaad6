/*
 * Registers the device with the server. It sends the IMSI and OS version as a small XML body, and
 * the returned Number is stored in ClientManager. onExecute sets the imsi, version and name fields
 * before writeXml reads them, so writeXml gives useful output only after those assignments. The
 * executer gets the XML and this task, and later calls onFinish or onFail. Both post a
 * WHAT_CHECKING_MOBILE message with a "status" int and then notify the task listener.
 */
package com.pelneren.smartcity.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.data.Number;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.CheckMobileExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class CheckMobileTask extends Task {

	private static final String TAG = "CheckMobileTask";

	private Context mContext;
	/**
	 * Shared state filled by onExecute and read by writeXml when it builds the request body.
	 */
	private String imsi, version, name;

	public CheckMobileTask(Handler hanlder, Context context) {
		super(hanlder);
		MyLogger.logD(TAG, "CheckMobileTask is beginning...");
		mContext = context;
	}

	@Override
	protected Object onExecute() {
		// These values must be set before writeXml runs, because writeXml copies them into the
		// document.
		imsi = PhoneHelper.getIMSI(mContext);
		version = PhoneHelper.getOSVersion();
		name = "Android";

		MyLogger.logD(TAG, writeXml());

		CheckMobileExecuter executer = new CheckMobileExecuter(
				RequestHelper.GET_UIM_INFO, writeXml(), this);
		executer.start();
		return null;
	}

	/**
	 * Builds an XML declaration followed by an autoReg element. It holds an os element whose name
	 * and version attributes come from the fields, and an imsi element whose text is the IMSI.
	 */
	private String writeXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String outputString = null;
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "autoReg");

			serializer.startTag("", "os");
			serializer.attribute("", "name", name);
			serializer.attribute("", "version", version);
			serializer.endTag("", "os");

			serializer.startTag("", "imsi");
			serializer.text(imsi);
			serializer.endTag("", "imsi");

			serializer.endTag("", "autoReg");

			serializer.endDocument();

			outputString = writer.toString();

		} catch (Exception e) {
			e.printStackTrace();
			outputString = writer.toString();
		}
		return outputString;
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
		MyLogger.logD(TAG, "CheckMobileTask is finish...");
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		MyLogger.logD(TAG, "CheckMobileTask is result..." + result);
		// On success the registered city and the Number itself are stored in the ClientManager
		// singleton before the message is sent. Code that reacts to the message can therefore read
		// the new values from ClientManager.
		if (result != null) {
			Number number = (Number) result;
			ClientManager.getInstance().setRegisterCity(number.getCity());
			ClientManager.getInstance().setNumber(number);
			bundle.putInt("status", 0);
			bundle.putParcelable("data", number);
		} else {
			// A null result is reported as status 2 with no data.
			bundle.putInt("status", 2);
		}

		message.setData(bundle);
		message.what = CityHandler.WHAT_CHECKING_MOBILE;
		// The handler is used without a null check, so this task needs a non-null handler from its
		// constructor.
		handler.sendMessage(message);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int code) {
		MyLogger.logD(TAG, "CheckMobileTask is fail...");
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status", code);

		message.setData(bundle);
		message.what = CityHandler.WHAT_CHECKING_MOBILE;
		handler.sendMessage(message);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

}
