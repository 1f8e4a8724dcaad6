/*
 * Sends a request with request-method value 1 but no body, carrying the caller's headers, and
 * reads the XML reply with GetLocationCityParser to produce the result.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetLocationCityParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GetLocationExecuter extends NetExecuter {

	public GetLocationExecuter(String url, Header[] headers, ExecuterListener executerListener){
		super(url, 1, null, headers,executerListener);
	}
	@Override
	public Object analyseData(InputStream in){
		Object status = null;
			// Without a stream, null is returned and no parser is built.
			if (in == null) {
				status = null;
			} else {
				XMLParser parser = new GetLocationCityParser(in);
				status = parser.parse();
			}
		return status;
	}

}
