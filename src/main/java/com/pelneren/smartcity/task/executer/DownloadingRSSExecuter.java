/*
 * Downloads an RSS feed with method value 0, no body and an authorization header from
 * RequestHelper, and parses the stream with RSSParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.xml.RSSParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class DownloadingRSSExecuter extends NetExecuter {

    String url;

    public DownloadingRSSExecuter(String url, ExecuterListener listener) {
        super(url, 0, null,
                new Header[] { RequestHelper.getAuthorizationHeader() },
                listener);
        // The listener is set again after it was already passed to the base constructor.
        this.setExecuterListener(listener);
        this.url = url;
    }

    
    @Override
    public Object analyseData(InputStream is) {
        Object obj = null;
        // A null stream returns null without creating a parser.
        if (is == null) {
            obj = null;
        } else {
            XMLParser parser = new RSSParser(is);
            obj = parser.parse();
        }
        return obj;
    }
}
