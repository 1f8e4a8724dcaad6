/*
 * Posts the user's RSS configuration through NetExecuter with 1, a parameter string and headers.
 * UpdateRSSConfigParser parses the XML reply, and a null stream yields null.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.UpdateRSSConfigParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

import org.apache.http.Header;

public class UpdatingUserRssConfigExecuter extends NetExecuter {
    public UpdatingUserRssConfigExecuter(String serverUrl, String params, Header[] headers, ExecuterListener executerListener) {
        super(serverUrl, 1, params, headers, executerListener);
    }

    public Object analyseData(InputStream ips) {
        if (ips == null) {
            return null;
        }
        UpdateRSSConfigParser xmlParser = new UpdateRSSConfigParser(ips);
        return xmlParser.parse();
    }
}
