/*
 * Requests skin data and parses the XML reply with GetSkinParser. Three constructors match the
 * superclass's forms: one without headers, one that forwards caller headers and the method value,
 * and one taking only the listener, which leaves the request details to NetExecuter.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.GetSkinParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class GetSkinExecuter extends NetExecuter {

	public GetSkinExecuter (String url,int requestMethod,String content, ExecuterListener executerListener){
		// This form uses the four-argument superclass constructor, which takes no header array,
		// with method value 0.
		super(url, 0, content, executerListener); 
		this.setExecuterListener(executerListener);
	}
	public GetSkinExecuter (String url,int requestMethod,String content,Header[] headers , ExecuterListener executerListener){
		super(url, requestMethod, content,headers, executerListener); 

	}

	public GetSkinExecuter(ExecuterListener executerListener) {
		super(executerListener);

	}
	@Override
	public Object analyseData(InputStream in) {
		Object status = null;
			// A null stream gives a null result without parsing.
			if (in == null) {
				status = null;
			} else {
				XMLParser parser = new GetSkinParser(in);
				status = parser.parse();
			}
		return status;

	}
	
}
