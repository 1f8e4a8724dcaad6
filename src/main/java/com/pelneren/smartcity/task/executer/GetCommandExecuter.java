/*
 * Sends the given content as the request body, with request-method value 1 and no extra headers,
 * and reads the XML reply with GetCommandParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetCommandParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class GetCommandExecuter extends NetExecuter {
	
	
	/**
	 * Content comes before url here, the reverse of the order in the superclass call.
	 */
	public GetCommandExecuter (String content, String url, ExecuterListener executerListener){
		super(url ,1, content, null,executerListener);
		this.setExecuterListener(executerListener); 
	}

	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
			// A null stream yields null without parsing.
			if (in == null) {
				status = null;
			} else {
				XMLParser parser = new GetCommandParser(in);
				status = parser.parse();
			}
		return status;

	}	
	
}
