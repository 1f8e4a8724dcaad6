/*
 * Fetches plugin keywords with request-method value 0, no body and the caller's headers, and
 * builds the result from the XML reply with KeyWordsParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.KeyWordsParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingPluginKeywordsExecuter extends NetExecuter {

	public GettingPluginKeywordsExecuter(String url,Header[] headers,ExecuterListener executerListener) {
		super(url, 0, null,headers, executerListener);
	}

	@Override
	public Object analyseData(InputStream in){
		Object status = null;
			// A null stream yields null and no parser is made.
			if (in == null) {
				status = null;
			} else {
				KeyWordsParser parser = new KeyWordsParser(in);
				status = parser.parse();
			}
		
		return status;

	}
}
