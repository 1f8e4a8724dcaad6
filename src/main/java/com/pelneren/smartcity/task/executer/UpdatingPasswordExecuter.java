/*
 * Sends a password update through NetExecuter with 1 and the given parameter string, without
 * headers. StatusCodeParser reads the reply, and a null stream gives null.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.StatusCodeParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

public class UpdatingPasswordExecuter extends NetExecuter {
    public UpdatingPasswordExecuter(String serverUrl, String params, ExecuterListener executerListener) {
        super(serverUrl, 1, params, executerListener);
    }

    public Object analyseData(InputStream ips) {
        if (ips == null) {
            return null;
        }
        StatusCodeParser xmlParser = new StatusCodeParser(ips);
        return xmlParser.parse();
    }
}
