/*
 * Fetches share-update data through NetExecuter, passing 0, a null parameter string and the given
 * headers. The XML reply is parsed by ShareUpdateParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.ShareUpdateParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class ShareUpdateExecute extends NetExecuter {
    public ShareUpdateExecute(String serverUrl, Header[] headers, ExecuterListener executerListener) {
        super(serverUrl, 0, (String) null, headers, executerListener);
        // Registers the listener through the setter too, after the super constructor has already
        // received it.
        setExecuterListener(executerListener);
    }

    /**
     * Returns null for a missing stream; otherwise it returns ShareUpdateParser's parse result.
     */
    public Object analyseData(InputStream ips) {
        if (ips == null) {
            return null;
        }
        XMLParser xmlParser = new ShareUpdateParser(ips);
        return xmlParser.parse();
    }
}
