/*
 * Fetches the configured feed list with caller-supplied headers and reads it with RSSListParser,
 * the same parser used for the plain and searched feed lists; a null stream gives null.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.RSSListParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingRssesConfigExecuter extends NetExecuter {

	public GettingRssesConfigExecuter(String url, Header[] headers,
			ExecuterListener listener) {
		super(url, 0, null, headers, listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		RSSListParser parser = new RSSListParser(is);
		return parser.parse();
	}
}
