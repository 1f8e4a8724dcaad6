/*
 * Requests a custom RSS source by URL with no body or headers and parses the reply with
 * CustomRSSParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.CustomRSSParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

public class CreatingCustomRSSExecuter extends NetExecuter {
    /**
     * Keeps its own copy of the URL that is also passed to the base constructor.
     */
    String url;

    public CreatingCustomRSSExecuter(String url, ExecuterListener listener) {
        super(url, 0, null, listener);
        this.url = url;
    }

    
    @Override
    public Object analyseData(InputStream is) {
        Object obj = null;
        // A null stream returns null without parsing.
        if (is == null) {
            obj = null;
        } else {
            CustomRSSParser chanelParse = new CustomRSSParser(is);
            obj = chanelParse.parse();
        }
        return obj;
    }
}
