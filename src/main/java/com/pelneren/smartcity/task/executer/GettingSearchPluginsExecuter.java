/*
 * Runs a plugin search with caller-supplied headers and parses the reply with PluginListParser,
 * the same parser GettingPluginsExecuter uses, so both results share one shape; a null stream
 * yields null.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.PluginListParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingSearchPluginsExecuter extends NetExecuter {

	public GettingSearchPluginsExecuter(String url, Header[] headers,
			ExecuterListener listener) {
		super(url, 0, null, headers, listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		PluginListParser parser = new PluginListParser(is);
		return parser.parse();
	}

}
