/*
 * Fetches data with request-method value 0, no body and the caller's headers, and builds the
 * result from the XML reply with GetShareListParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetShareListParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * Get the share list
 */
public class GetShareListExecute extends NetExecuter {

	public GetShareListExecute(String url, Header[] headers,
			ExecuterListener executerListener) {
		super(url,0, null,headers,executerListener);
		this.setExecuterListener(executerListener);
	}

	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
		// A missing response stream returns null at once, so the parser only ever gets a real
		// stream.
		if (in == null) {
			status = null;
		} else {
			XMLParser parser = new GetShareListParser(in);
			status = parser.parse();
		}
		return status;
	}
}
