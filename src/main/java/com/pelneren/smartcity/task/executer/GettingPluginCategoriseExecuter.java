/*
 * Fetches plugin categories with request-method value 0, no body and the caller's headers, and
 * parses the XML reply with PluginCategoryParser. It logs timestamps around the parse to time it.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.PluginCategoryParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.util.MyLogger;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingPluginCategoriseExecuter extends NetExecuter{

	public GettingPluginCategoriseExecuter(String url,Header[] headers, ExecuterListener executerListener) {
		super(url, 0, null,headers, executerListener);
	}
	@Override
	public Object analyseData(InputStream in){
		Object status = null;
		// The start stamp is logged even for a null stream, but the end stamp only after a parse
		// returns. A start line with no matching end therefore points to a null stream or a parse
		// that threw.
		MyLogger.logD("current time ", "get plugin category analyse start" +System.currentTimeMillis() );
			if (in == null) {
				status = null;
			} else {
				PluginCategoryParser parser = new PluginCategoryParser(in);
				status = parser.parse();
				MyLogger.logD("current time ", "get plugin category analyse end" +System.currentTimeMillis() );
			}
		return status;

	}

}
