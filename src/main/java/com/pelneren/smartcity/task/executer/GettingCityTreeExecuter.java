/*
 * Requests the city tree with request-method value 0, no body and no headers, and parses the XML
 * reply with CityTreeParser into the result.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.CityTreeParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class GettingCityTreeExecuter extends NetExecuter {
	public GettingCityTreeExecuter(String url,ExecuterListener executerListener) {
		super(url, 0, null, null,executerListener);
		setExecuterListener(executerListener);
	}
	@Override
	public Object analyseData(InputStream in){
		Object status = null;
			// A null stream yields null without parsing.
			if (in == null) {
				status = null;
			} else {
				XMLParser parser = new CityTreeParser(in);
				status = parser.parse();
			}
		return status;

	}
}
