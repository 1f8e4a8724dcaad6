/*
 * Sends the given body and headers with request-method value 1 and turns the XML reply into a
 * result object through FileSizeJudgeParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.FileSizeJudgeParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class FileSizeJudgeExecute extends NetExecuter {

	public FileSizeJudgeExecute(String url, String body,Header[] headers,ExecuterListener executerListener) {
		super(url, 1 ,body, headers,executerListener);
	}

	@Override
	public Object analyseData(InputStream in){
		Object status = null;
		// A missing response stream builds no parser and yields null, so callers must handle a
		// null result.
		if (in == null) {
			status = null;
		} else {
			XMLParser parser = new FileSizeJudgeParser(in);
			status = parser.parse();
		}
		return status;

	}
}
