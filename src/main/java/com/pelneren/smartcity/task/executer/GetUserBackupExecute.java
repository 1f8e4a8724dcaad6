/*
 * Fetches backup information with request-method value 0, no body and the caller's headers, and
 * builds the result from the XML reply with GetUserBackupParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetUserBackupParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GetUserBackupExecute extends NetExecuter{

	public GetUserBackupExecute(String url, Header[] headers, ExecuterListener executerListener) {
		super(url,0, null,headers,executerListener);
		this.setExecuterListener(executerListener);
	}
	
	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
			// Without a response stream, null is returned immediately.
			if (in == null) {
				status = null;
			} else {
				XMLParser parser = new GetUserBackupParser(in);
				status = parser.parse();
			}
		return status;

	}
}
