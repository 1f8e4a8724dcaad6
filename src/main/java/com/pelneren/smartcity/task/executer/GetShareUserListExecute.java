/*
 * Requests data with request-method value 0, no body and the caller's headers, and hands the XML
 * reply to GetShareUserListParser to build the result.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetShareUserListParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * Get the user list of a share
 */
public class GetShareUserListExecute extends NetExecuter {

	public GetShareUserListExecute(String url, Header[] headers,
			ExecuterListener executerListener) {
		super(url,0, null,headers,executerListener);
		this.setExecuterListener(executerListener);
	}

	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
		// With no stream, null is returned and no parser is created.
		if (in == null) {
			status = null;
		} else {
			XMLParser parser = new GetShareUserListParser(in);
			status = parser.parse();
		}
		return status;
	}
}
