/*
 * Fetches a content list with request-method value 0, no body and the caller's headers, and parses
 * the XML reply into the result with GetContentListParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetContentListParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GetContentListExecute extends NetExecuter {
	public GetContentListExecute(String url, Header[] headers,
			ExecuterListener executerListener) {
		super(url,0, null,headers,executerListener);
		this.setExecuterListener(executerListener);
	}

	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
		// A missing stream short-circuits to null, so no parser ever sees a null input.
		if (in == null) {
			status = null;
		} else {
			XMLParser parser = new GetContentListParser(in);
			status = parser.parse();
		}
		return status;
	}
}
