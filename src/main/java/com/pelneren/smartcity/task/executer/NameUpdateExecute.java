/*
 * Runs a name-update request with caller-supplied headers, request type 0 and no body, and returns
 * NameUpdateParser's result, or null when the response stream is null.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.NameUpdateParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class NameUpdateExecute extends NetExecuter {

	/**
	 * executer for name update
	 * 
	 * @param url
	 * @param headers
	 * @param listener
	 */
	public NameUpdateExecute(String url, Header[] headers,
			ExecuterListener listener) {
		super(url, 0, null, headers, listener);
		// The listener is also set after the superclass constructor.
		setExecuterListener(listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		XMLParser parser = new NameUpdateParser(is);
		return parser.parse();
	}
}
