/*
 * Issues a request with method value 0, no body and caller-supplied headers, and parses the
 * response with ContentDeleteParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.ContentDeleteParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class ContentDeleteExecute extends NetExecuter {

    public ContentDeleteExecute(String url, Header[] headers,
            ExecuterListener listener)
    {
        super(url, 0, null, headers, listener);
    }

    
    @Override
    public Object analyseData(InputStream is) {
        Object obj = null;
        // A null stream returns null without creating a parser.
        if (is == null) {
            obj = null;
        } else {
            XMLParser parser = new ContentDeleteParser(is);
            obj = parser.parse();
        }
        return obj;
    }

}
