/*
 * Sends the given body with an authorization header through NetExecuter and parses the reply with
 * UpdateICityParser.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.xml.UpdateICityParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.xml.XMLParser;

import java.io.InputStream;

import org.apache.http.Header;

public class ChangingCityExecuter extends NetExecuter {

    City city;

    public ChangingCityExecuter(String body, City city, String url,
            ExecuterListener listener)
    {
        // Passes method value 1 with the body and a single header built by
        // RequestHelper.getAuthorizationHeader.
        super(url, 1, body,
                new Header[] { RequestHelper.getAuthorizationHeader() }, listener);
        this.city = city;
    }

    
    @Override
    public Object analyseData(InputStream is) {
        Object obj = null;
        // A null stream returns null without creating a parser.
        if (is == null) {
            obj = null;
        } else {
            XMLParser parser = new UpdateICityParser(is);
            obj = parser.parse();
        }
        return obj;
    }

}
