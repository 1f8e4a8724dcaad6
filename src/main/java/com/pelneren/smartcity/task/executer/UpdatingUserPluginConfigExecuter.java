/*
 * Posts user plugin configuration through NetExecuter with 1, the given parameter string and
 * headers. UpdatePluginConfigParser turns the XML reply into the result, and a null stream yields
 * null.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.UpdatePluginConfigParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

import org.apache.http.Header;

public class UpdatingUserPluginConfigExecuter extends NetExecuter {
    public UpdatingUserPluginConfigExecuter(String serverUrl, String params, Header[] headers, ExecuterListener executerListener) {
        super(serverUrl, 1, params, headers, executerListener);
    }

    public Object analyseData(InputStream ips) {
        if (ips == null) {
            return null;
        }
        UpdatePluginConfigParser xmlParser = new UpdatePluginConfigParser(ips);
        return xmlParser.parse();
    }
}
