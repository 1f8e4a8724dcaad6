/*
 * Requests a directory's thumbnail list with request-method value 0, no body and the caller's
 * headers, and builds the result from the XML reply with GetDirThumbnailListParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetDirThumbnailListParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GetDirThumbnailListExecute  extends NetExecuter{
	public GetDirThumbnailListExecute (String url,Header[] headers ,ExecuterListener executerListener){
		super(url,0, null,headers,executerListener); 
		this.setExecuterListener(executerListener); 
	}
	
	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
 			// A null stream gives a null result and skips parsing entirely.
 			if (in == null) {
				status = null;
			} else {
				XMLParser parser = new GetDirThumbnailListParser(in);
				status = parser.parse();
			}
		return status;

	}
}
