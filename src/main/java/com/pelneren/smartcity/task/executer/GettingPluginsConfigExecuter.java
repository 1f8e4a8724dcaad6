/*
 * Fetches the plugin configuration list with request-method value 0, no body and the caller's
 * headers, and parses the XML reply with PluginListParser into the result.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.PluginListParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingPluginsConfigExecuter extends NetExecuter {

	public GettingPluginsConfigExecuter(String url,Header[] headers, ExecuterListener executerListener) {
		super(url, 0, null,headers, executerListener);
	}
	
	@Override
	public Object analyseData(InputStream in){
		Object status = null;
			// A null stream yields null and no parser is made.
			if (in == null) {
				status = null;
			} else {
				PluginListParser parser = new PluginListParser(in);
				status = parser.parse();
			}
		
		return status;

	}
}
