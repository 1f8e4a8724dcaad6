/*
 * Lets the caller choose the method value and body for the request, and parses the response with
 * ClientUpdateSwitchParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.ClientUpdateSwitchParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

public class ClientUpdateSwitchExecuter extends NetExecuter {

    public ClientUpdateSwitchExecuter(String url, int method, String body,
            ExecuterListener listener)
    {
        super(url, method, body, listener);
    }

    
    @Override
    public Object analyseData(InputStream is) {
        Object obj = null;
        // A null response stream gives a null result instead of being parsed.
        if (is == null) {
            obj = null;
        } else {
            XMLParser parser = new ClientUpdateSwitchParser(is);
            obj = parser.parse();
        }
        return obj;
    }

}
