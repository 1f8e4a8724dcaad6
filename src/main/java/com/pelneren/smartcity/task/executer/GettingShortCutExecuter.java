/*
 * Requests shortcut data with request type 0, no body and a null header array, and returns
 * whatever GetShortCutParser produces from the response stream.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetShortCutParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class GettingShortCutExecuter extends NetExecuter {

	public GettingShortCutExecuter(String url, ExecuterListener listener) {
		super(url, 0, null, null, listener);
		setExecuterListener(listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		XMLParser parser = new GetShortCutParser(is);
		return parser.parse();
	}

}
