/*
 * Runs a network request built from the given URL, request type and body, then turns the response
 * stream into the object ClientParser's parse produces, returning null when no stream arrives.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.ClientParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class GettingPelnerenClientUpdateExecuter extends NetExecuter {

	public GettingPelnerenClientUpdateExecuter(String URL, int requestType,
			String body, ExecuterListener executerListener) {
		super(URL, requestType, body, executerListener);
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		XMLParser parser = new ClientParser(is);
		return parser.parse();
	}
}
