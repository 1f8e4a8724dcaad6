/*
 * Sends a request with type 0 and no body through the constructor without headers, and reads the
 * response as a status code with StatusCodeParser, returning null when no stream arrives.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.StatusCodeParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

public class GettingRegisterKeyExecuter extends NetExecuter {

	public GettingRegisterKeyExecuter(String url, ExecuterListener listener) {
		super(url, 0, null, listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		StatusCodeParser parser = new StatusCodeParser(is);
		return parser.parse();
	}

}
