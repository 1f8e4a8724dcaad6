/*
 * Fetches push data from the URL with caller-supplied headers, method value 0 and no body, and
 * turns the response stream into an object with AppPushParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.AppPushParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class CheckAppPushExecuter extends NetExecuter {

    public CheckAppPushExecuter(String url, Header[] header,
            ExecuterListener listener)
    {
        super(url, 0, null, header, listener);
    }

    
    @Override
    public Object analyseData(InputStream is) throws IOException {
        Object obj = null;
        // A null stream returns null without creating a parser.
        if (is == null) {
            obj = null;
        } else {
            XMLParser parser = new AppPushParser(is);
            obj = parser.parse();
        }
        return obj;
    }

}
