/*
 * Fetches the root directory listing with request-method value 1, no body and the caller's
 * headers, and turns the XML reply into the result with GetRootDirParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetRootDirParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GetRootDirExecute  extends NetExecuter {
	public GetRootDirExecute(String url, Header[] headers,ExecuterListener executerListener) {
		super(url, 1, null, headers, executerListener);
		this.setExecuterListener(executerListener);
	}

	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
			// A null stream yields null without constructing the parser.
			if (in == null) {
				status = null;
			} else {
				XMLParser parser = new GetRootDirParser(in);
				status = parser.parse();
			}
		return status;

	}
}
