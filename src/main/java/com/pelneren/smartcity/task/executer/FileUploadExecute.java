/*
 * Sends the caller's body and headers with request-method value 1 and returns whatever
 * FileUploadParser reads from the XML reply.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.FileUploadParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class FileUploadExecute  extends NetExecuter {
	
	public FileUploadExecute(String url,String body,  Header[] headers,ExecuterListener executerListener) {
		super(url, 1,body,headers,executerListener);
	}

	@Override
	public Object analyseData(InputStream in){
		Object status = null;
		// When there is no stream, no parser is built and null is returned.
		if (in == null) {
			status = null;
		} else {
			XMLParser parser = new FileUploadParser(in);
			status = parser.parse();
		}
		
		return status;

	}
}
