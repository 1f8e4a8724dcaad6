/*
 * Parses one page of RSS feed entries into a DataPool. The rsses element gives the pool its next
 * value and count. Each rss element produces an RSS from its id, fixed and type attributes and
 * from the text of its title, icon, url and highlight children, and its end tag adds it to the
 * pool.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RSSListParser extends XMLParser {

    public RSSListParser(InputStream is){
        super(is);
    }
    
    RSS rss;
    DataPool rssList;
    @Override
    public Object parse() {
        try {
            parser.parse(is, this);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rssList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("rsses".equals(localName)) {
            rssList = new DataPool();
            // A missing next attribute gives null; a missing or non-numeric count falls back to 0.
            rssList.setNext(attributes.getValue("next"));
            rssList.setCount(StringHelper.toInt(attributes.getValue("count"), 0));
        } else if ("rss".equals(localName)) {
            rss = new RSS();
            rss.setID(attributes.getValue("id"));
            rss.setFixed(StringHelper.toInt(attributes.getValue("fixed"), 0));
            rss.setType(StringHelper.toInt(attributes.getValue("type"), 0));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // The trimmed value is written back into the base class's text field, so whitespace around
        // a title, icon or url is dropped before it is stored.
        text = text.trim();
        if ("title".equals(tag)) {
            rss.setName(text);
        } else if ("icon".equals(tag)) {
            
            rss.setIconUrl(text);
            
        } else if ("url".equals(tag)) {
            rss.setUrl(text);
        } else if ("highlight".equals(tag)) {
            // Any nonzero integer turns highlight on; 0 and the fallback both leave it off.
            rss.setHighlight(StringHelper.toInt(text, 0) != 0);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if ("rss".equals(localName)) {
            // Each finished rss is added to the pool in document order.
            rssList.add(rss);
        }
    }

}
