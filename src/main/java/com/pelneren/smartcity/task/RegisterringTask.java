/*
 * Registers an account by writing a register XML document and sending it to RequestHelper.REGISTER
 * through a RegisterringExecuter. The credentials come from the constructor. The registration city
 * is read from ClientManager when the task is created. The device fields are filled in at the
 * start of onExecute, and writeRegisterXml reads them, so it depends on onExecute having run that
 * far. onFinish and onFail each post a WHAT_REGISTERRING message with a "status" int, then notify
 * taskListener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Operation;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.RegisterringExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RegisterringTask extends Task {
	/**
	 * The account values given to the constructor; they are written unchanged as the user,
	 * password, email and verify elements.
	 */
	String email;
	String user_id;
	String passWord;
	String verify;

	City city;

	/**
	 * Device details set in onExecute just before the XML is built; they are null until then.
	 */
	String screen_depth;
	String screen;
	String keyboard;
	String touchpad;

	public RegisterringTask(Handler handler, String userName, String password,
			String email, String verificationCode) {
		super(handler);
		this.email = email;
		this.user_id = userName;
		this.passWord = password;
		this.verify = verificationCode;
		// Captured once at construction. If ClientManager has no register city, the XML has no
		// city element at all.
		city = ClientManager.getInstance().getRegisterCity();
	}

	@Override
	protected void onPause(boolean isPaused) {

	}

	@Override
	protected void onFail(int error) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		bundle.putInt("status", error);

		message.setData(bundle);
		message.what = CityHandler.WHAT_REGISTERRING;

		getHandler().sendMessage(message);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object resultObject) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		if(resultObject == null){
			bundle.putInt("status", 2);
		}else{
			Operation opt = (Operation)resultObject;
			// Any nonzero server status collapses to 1, so status 3 from the server is reported as
			// 1. The server text goes under "data". A null result is reported as status 2 with no
			// text.
			int resultCode = opt.getStatus() == 0 ? 0 : 1;
			bundle.putInt("status", resultCode);
			bundle.putString("data", opt.getText());
		}
		
		message.setData(bundle);
		message.what = CityHandler.WHAT_REGISTERRING;
		handler.sendMessage(message);
		
		if(taskListener != null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected Object onExecute() {

		// screen_depth holds the publish_channel string resource, and it is written as the depth
		// attribute of the screen element.
		screen_depth = Booter.getInstance().getString(R.string.publish_channel);
		// Width and height joined with "x": a 480 by 800 screen gives "480x800".
		screen = String.valueOf(PhoneHelper.getWidth(Booter.getInstance()))
				+ "x"
				+ (PhoneHelper.getHeight(Booter.getInstance()));
			// Fixed values: keyboard is always "0" and touchpad always "1".
			keyboard = "0";
			touchpad = "1";
		MyLogger.logD("RegisterringTask", "the register task xml is built");
		// writeRegisterXml is called here, after the fields above are set, because it reads them.
		RegisterringExecuter regExecuter = new RegisterringExecuter(
				RequestHelper.REGISTER,writeRegisterXml(), this);

		regExecuter.start();

		return null;
	}

	/**
	 * Builds register > account (user, password, email), then verify, then device (platform
	 * "phone", os with name and version attributes, screen with a depth attribute, memory,
	 * keyboard, touchpad), and then the optional city (id attribute, code, name). Any exception is
	 * only printed. Whatever was written so far is returned, so a failure yields a partial or
	 * empty string rather than an error.
	 */
	private String writeRegisterXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Declares UTF-8 encoding with standalone set to true.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "register");
			serializer.startTag("", "account");
			serializer.startTag("", "user");
			serializer.text(user_id);
			serializer.endTag("", "user");
			serializer.startTag("", "password");
			serializer.text(passWord);
			serializer.endTag("", "password");
			serializer.startTag("", "email");
			serializer.text(email);
			serializer.endTag("", "email");
			serializer.endTag("", "account");
			serializer.startTag("", "verify");
			serializer.text(verify);
			serializer.endTag("", "verify");
			serializer.startTag("", "device");
			serializer.startTag("", "platform");
			serializer.text("phone");
			serializer.endTag("", "platform");

			serializer.startTag("", "os");
			serializer.attribute("", "name", "Android");
			serializer.attribute("", "version", PhoneHelper.getOSVersion());
			serializer.endTag("", "os");

			serializer.startTag("", "screen");
			serializer.attribute("", "depth", screen_depth);
			serializer.text(screen);
			serializer.endTag("", "screen");

			serializer.startTag("", "memory");
			// Total memory as reported by PhoneHelper, written as a decimal string.
			serializer.text(Long.toString(PhoneHelper.getTotalMemory()));
			serializer.endTag("", "memory");

			serializer.startTag("", "keyboard");
			serializer.text(keyboard);
			serializer.endTag("", "keyboard");

			serializer.startTag("", "touchpad");
			serializer.text(touchpad);
			serializer.endTag("", "touchpad");
			
			serializer.endTag("", "device");

			if (city != null) {
				serializer.startTag("", "city");
				serializer.attribute("", "id", city.getID());
				serializer.startTag("", "code");
				serializer.text(city.getCode());
				serializer.endTag("", "code");
				serializer.startTag("", "name");
				serializer.text(city.getName());
				serializer.endTag("", "name");
				serializer.endTag("", "city");
			}
			serializer.endTag("", "register");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

}
