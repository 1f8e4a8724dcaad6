/*
 * Requests the URL with method value 0, no body and no headers. It returns whatever
 * CheckServiceParser builds from the response stream, which it receives without a null check.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.CheckServiceParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class CheckServiceExecuter extends NetExecuter {

    public CheckServiceExecuter(String url, ExecuterListener listener) {
        super(url, 0, null, listener);
    }

    
    @Override
    public Object analyseData(InputStream is) {
        XMLParser parser = new CheckServiceParser(is);
        Object data = parser.parse();
        return data;
    }

}
