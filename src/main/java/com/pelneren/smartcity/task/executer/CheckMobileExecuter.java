/*
 * Sends the body to the URL with method value 1 and no extra headers, and parses the reply with
 * CheckMobileParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.CheckMobileParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class CheckMobileExecuter extends NetExecuter {

    public CheckMobileExecuter(String url, String body,
            ExecuterListener listener)
    {
        super(url, 1, body, listener);
    }

    
    @Override
    public Object analyseData(InputStream is) {
        // The stream goes to the parser as is, with no null check.
        XMLParser parser = new CheckMobileParser(is);
        Object data = parser.parse();
        return data;
    }
}
