/*
 * Parses one page of a plugin listing into a DataPool. The plugins element sets the pool's next
 * value and count, and each plugin element builds a Plugin from its attributes. Child text fills
 * the plugin's name, icon, size, url and highlight, and the closing plugin tag adds it to the
 * pool.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PluginListParser extends XMLParser {

    public PluginListParser(InputStream is){
        super(is);
    }
    Plugin plugin;
    /**
     * Holds the page that parse returns; it is null if no plugins element was read.
     */
    DataPool pluginList;

    @Override
    public Object parse() {
        try {
            parser.parse(is, this);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pluginList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if ("plugins".equals(localName)) {
            pluginList = new DataPool();
            // next and count come straight from the attributes of plugins. next is null when
            // absent, and count falls back to 0.
            pluginList.setNext(attributes.getValue("next"));
            pluginList.setCount(StringHelper.toInt(attributes.getValue("count"), 0));
        } else if ("plugin".equals(localName)) {
            plugin = new Plugin();
            // Only APP or URL are copied into the type; any other value leaves it untouched.
            if ("APP".equals(attributes.getValue("type"))) {
                plugin.setType("APP");
            } else if ("URL".equals(attributes.getValue("type"))) {
                plugin.setType("URL");
            }
            plugin.setID(attributes.getValue("id"));
            plugin.setVersion(attributes.getValue("version"));

            plugin.setFixed(StringHelper.toInt(attributes.getValue("fixed"), 0));
            plugin.setAuthorizable(StringHelper.toInt(attributes.getValue("auth"), 0));
            plugin.setCategory(attributes.getValue("cid"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if ("name".equals(tag)) {
            plugin.setName(text);
        } else if ("icon".equals(tag)) {
            plugin.setIconUrl(text);
        } else if ("size".equals(tag)) {
            plugin.setSize(StringHelper.toLong(text, 0L));
        } else if ("url".equals(tag)) {
            plugin.setUrl(text);
        }else if("highlight".equals(tag)){
            // highlight is true for any nonzero integer. For example, 1 or 2 gives true, while 0,
            // or text that falls back to 0, gives false.
            plugin.setHighlight(StringHelper.toInt(text, 0) != 0);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if ("plugin".equals(localName)) {
            // Plugins are added to the pool in document order.
            pluginList.add(plugin);
        } 
    }

}
