/*
 * Sends the given content as the request body, with request-method value 1 and no extra headers,
 * and parses the XML reply with GetSCCommandParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetSCCommandParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class GetSCCommandExecuter extends NetExecuter {

	/**
	 * The constructor takes content before url, the opposite of the superclass call's order.
	 */
	public GetSCCommandExecuter(String content, String url,
			ExecuterListener executerListener) {
		super(url, 1, content, null, executerListener);
		this.setExecuterListener(executerListener);
	}

	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
		// A null stream yields null.
		if (in == null) {
			status = null;
		} else {
			XMLParser parser = new GetSCCommandParser(in);
			status = parser.parse();
		}
		return status;

	}
}
