/*
 * Network request with request type 0, no body and caller-supplied headers whose response is read
 * as a plugin list through PluginListParser; a null stream yields null instead of parsing.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.PluginListParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

import org.apache.http.Header;

public class GettingPluginsExecuter extends NetExecuter {

	public GettingPluginsExecuter(String url, Header[] headers,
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
