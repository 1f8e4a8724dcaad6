/*
 * Requests shared-file data over the network through NetExecuter, passing 0, a null parameter
 * string and the given headers. The XML response is turned into a result object by
 * ShareFileParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.ShareFileParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class ShareFileExecute extends NetExecuter {
    public ShareFileExecute(String serverUrl, Header[] headers, ExecuterListener executerListener) {
        super(serverUrl, 0, (String) null, headers, executerListener);
        // Hands the listener to the setter as well, after the super constructor has already
        // received it.
        setExecuterListener(executerListener);
    }

    /**
     * A null stream yields null; otherwise the result is whatever ShareFileParser.parse returns.
     */
    public Object analyseData(InputStream ips) {
        if (ips == null) {
            return null;
        }
        XMLParser xmlParser = new ShareFileParser(ips);
        return xmlParser.parse();
    }
}
