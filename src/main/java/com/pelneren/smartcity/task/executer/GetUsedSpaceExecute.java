/*
 * Queries used space with request-method value 0, no body and the caller's headers, and turns the
 * XML reply into the result with GetUsedSpaceParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetUsedSpaceParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GetUsedSpaceExecute extends NetExecuter {

	public GetUsedSpaceExecute(String url, Header[] headers,
			ExecuterListener executerListener) {
		super(url,0, null,headers,executerListener);
	}

	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
		// A missing stream yields null and no parser is built.
		if (in == null) {
			status = null;
		} else {
			XMLParser parser = new GetUsedSpaceParser(in);
			status = parser.parse();
		}
		return status;
	}
}
