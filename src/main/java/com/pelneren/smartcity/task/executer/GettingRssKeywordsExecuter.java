/*
 * Fetches feed keywords with caller-supplied headers and parses the response with KeyWordsParser;
 * a null stream short-circuits to a null result before any parser is built.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.KeyWordsParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingRssKeywordsExecuter extends NetExecuter {

	public GettingRssKeywordsExecuter(String url, Header[] headers,
			ExecuterListener listener) {
		super(url, 0, null, headers, listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		KeyWordsParser parser = new KeyWordsParser(is);
		return parser.parse();
	}

}
