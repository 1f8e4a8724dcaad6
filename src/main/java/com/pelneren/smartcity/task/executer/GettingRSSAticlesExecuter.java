/*
 * Fetches the articles of a feed with RequestHelper's authorization header attached, and parses
 * the response with RSSParser into the result, or returns null when no stream arrives.
 */
package com.pelneren.smartcity.task.executer;

import android.os.Handler;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.xml.RSSParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingRSSAticlesExecuter extends NetExecuter {

	String rssID;
	Handler handler;

	public GettingRSSAticlesExecuter(String url, String rssId,
			ExecuterListener listener, Handler hanlder) {
		// The authorization header is built once, when the executer is constructed, not when the
		// request runs.
		super(url, 0, null,
				new Header[] { RequestHelper.getAuthorizationHeader() },
				listener);
		setExecuterListener(listener);
		this.rssID = rssId;
		this.handler = hanlder;
	}

	@Override
	public Object analyseData(InputStream is) {

		if (is == null) {
			return null;
		}

		XMLParser parser = new RSSParser(is);
		return parser.parse();
	}

}
