/*
 * Fetches scenario data with RequestHelper's authorization header and parses it with
 * ScenarioDataParser; a null stream returns null before any parser exists.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.xml.ScenarioDataParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class RecoverringScenarioExecuter extends NetExecuter {

	public RecoverringScenarioExecuter(String url, ExecuterListener listener) {
		// The header is built once, when the executer is constructed, not when the request runs.
		super(url, 0, null,
				new Header[] { RequestHelper.getAuthorizationHeader() },
				listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		XMLParser parser = new ScenarioDataParser(is);
		return parser.parse();
	}

}
