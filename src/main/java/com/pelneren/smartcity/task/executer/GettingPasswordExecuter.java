/*
 * Sends a request with method value 0 and no body or headers, and reads the reply with
 * StatusCodeParser, so the result is whatever status that parser extracts.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.StatusCodeParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

public class GettingPasswordExecuter extends NetExecuter {

	public GettingPasswordExecuter(String url,	ExecuterListener executerListener) {
		super(url, 0, null, executerListener);
	}

	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
		// A missing stream yields null without parsing.
		if (in == null) {
			status = null;
		} else {
			StatusCodeParser parser = new StatusCodeParser(in);
			status = parser.parse();
		}
		return status;
	}
}
