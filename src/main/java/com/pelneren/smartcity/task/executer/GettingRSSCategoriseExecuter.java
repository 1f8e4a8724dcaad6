/*
 * Requests the feed category list with RequestHelper's authorization header and turns the response
 * into RssCategoryParser's result; with no response stream the result is null and no parser is
 * built.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.xml.RssCategoryParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingRSSCategoriseExecuter extends NetExecuter {

	public GettingRSSCategoriseExecuter(String url, ExecuterListener listener) {
		super(url, 0, null,
				new Header[] { RequestHelper.getAuthorizationHeader() },
				listener);
		// The listener is set again after the superclass constructor has already received it.
		setExecuterListener(listener);
	}

	@Override
	public Object analyseData(InputStream is) {

		if (is == null) {
			return null;
		}

		XMLParser parser = new RssCategoryParser(is);
		return parser.parse();
	}
}
