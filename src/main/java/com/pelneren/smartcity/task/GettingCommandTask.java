/*
 * Asks the server for a command by posting a device description. onExecute fills the screen,
 * screen_depth, touchpad and keyboard fields and builds the request URL from GET_COMMAND, the city
 * code and the encoded client name. writeXml then reads those fields into an XML body for
 * GetCommandExecuter. onFinish and onFail post the outcome as WHAT_GETTING_COMMAND and notify the
 * task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Command;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.GetCommandExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.io.StringWriter;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlSerializer;

public class GettingCommandTask extends Task
{
	private static final String TAG = "GettingCommandTask";
	/**
	 * These fields are filled in onExecute and must be set before writeXml runs, because writeXml
	 * writes them into the body.
	 */
	String screen;
	String screen_depth;
	String touchpad;
	String keyboard;

	public GettingCommandTask(Handler hanlder)
	{
		super(hanlder);

	}

	@Override
	protected void onPause(boolean isPause)
	{
	}

	@Override
	protected void onFail(int code)
	{
		MyLogger.logD(TAG, "onFail=" + code);
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		// The failure code becomes the status sent with WHAT_GETTING_COMMAND.
		bundle.putInt("status", code);
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_COMMAND;
		handler.sendMessage(msg);
		if (taskListener != null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onDestroy()
	{
	}

	@Override
	protected void onProgress(int idx)
	{
	}

	@Override
	protected void onFinish(Object data)
	{
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		MyLogger.logD(TAG, "onFinish=" + data);
		// Non-null data is passed on as a Command parcelable with status 0; null gives status 2.
		if (data != null)
		{
			bundle.putInt("status", 0);
			bundle.putParcelable("data", (Command) data);
		}
		else
		{
			bundle.putInt("status", 2);
		}
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GETTING_COMMAND;
		handler.sendMessage(msg);
		if (taskListener != null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute()
	{

		// The screen text is width "x" height; for example, 480 and 800 give "480x800".
		screen = PhoneHelper.getWidth(Booter.getInstance()) + "x" + PhoneHelper.getHeight(Booter.getInstance());
		// screen_depth takes the publish_channel string resource and is later written as the
		// screen element's depth attribute.
		screen_depth = Booter.getInstance().getString(R.string.publish_channel);
		touchpad = "1";
		keyboard = "0";

		City city = ClientManager.getInstance().getCity();

		String url = RequestHelper.GET_COMMAND;
		// The city parameter is added only when both a city and its code exist. Each parameter is
		// appended with '&' onto the query GET_COMMAND already holds.
		if (city != null)
		{
			String code = city.getCode();
			if (code != null)
			{
				url += "&city=" + code;
			}
		}

		String useId = ClientManager.getInstance().getClientName();
		// The client name is URL-encoded so it can sit in the cid query parameter.
		useId = URLEncoder.encode(useId);
		url += "&cid=" + useId;
		MyLogger.logD(TAG, url);

		String xml = writeXml();
		GetCommandExecuter executer = new GetCommandExecuter(xml, url, this);
		executer.start();
		return null;
	}

	private String writeXml()
	{
		String xmlStr;

		// Produces a UTF-8 standalone document with one device root. The root holds platform, os
		// (with name and version attributes), screen, memory (as returned by
		// PhoneHelper.getTotalMemory), keyboard and touchpad elements.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "device");
			{
				serializer.startTag("", "platform");
				{
					serializer.text("phone");
				}
				serializer.endTag("", "platform");

				serializer.startTag("", "os");
				{
					serializer.attribute("", "name", "Android");
					serializer.attribute("", "version", PhoneHelper.getOSVersion());
				}
				serializer.endTag("", "os");

				serializer.startTag("", "screen");
				{
					serializer.attribute("", "depth", screen_depth);
					serializer.text(screen);
				}
				serializer.endTag("", "screen");

				serializer.startTag("", "memory");
				{
					serializer.text(Long.toString(PhoneHelper.getTotalMemory()));
				}
				serializer.endTag("", "memory");

				serializer.startTag("", "keyboard");
				{
					serializer.text(keyboard);
				}
				serializer.endTag("", "keyboard");

				serializer.startTag("", "touchpad");
				{
					serializer.text(touchpad);
				}
				serializer.endTag("", "touchpad");
			}
			serializer.endTag("", "device");
			serializer.endDocument();
			xmlStr = writer.toString();
		}
		catch (Exception e)
		{
			// If serialization throws, whatever was written so far is returned, which may be only
			// part of the document.
			e.printStackTrace();
			xmlStr = writer.toString();
		}

		return xmlStr;
	}
}
