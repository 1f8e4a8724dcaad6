/*
 * Sends the caller's body with request type 1, the same type the login and register executers use,
 * and returns GetStatusBarPushParser's result parsed from the response stream.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetStatusBarPushParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class GettingStatusBarPushExecuter extends NetExecuter {

	public GettingStatusBarPushExecuter(String url, String body,
			ExecuterListener listener) {
		super(url, 1, body, listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		XMLParser parser = new GetStatusBarPushParser(is);
		return parser.parse();
	}

}
