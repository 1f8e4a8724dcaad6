/*
 * Reads a plugins document into an ArrayList of Plugin objects. For each plugin element,
 * startElement fills a new Plugin from its attributes and characters adds its name, icon, size and
 * url text. endElement then appends it to the list that the plugins element created.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PluginConfigParser extends XMLParser {

    public PluginConfigParser(InputStream is) {
        super(is);
    }

    /**
     * Created by the plugins element; parse returns null if that element never opened.
     */
    ArrayList<Plugin> pluginList;

    
    Plugin plugin;
    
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
            pluginList = new ArrayList<Plugin>();
        } else if ("plugin".equals(localName)) {
            plugin = new Plugin();
            // Only the exact values APP and URL are copied into the type. Any other value, or
            // none, leaves the type as the new Plugin had it.
            if ("APP".equals(attributes.getValue("type"))) {
                plugin.setType("APP");
            } else if ("URL".equals(attributes.getValue("type"))) {
                plugin.setType("URL");
            }
            plugin.setID(attributes.getValue("id"));
            plugin.setVersion(attributes.getValue("version"));

            // fixed and auth are parsed with 0 as the fallback argument passed to
            // StringHelper.toInt.
            plugin.setFixed(StringHelper.toInt(attributes.getValue("fixed"), 0));
            plugin.setAuthorizable(StringHelper.toInt(attributes.getValue("auth"), 0));
            plugin.setCategory(attributes.getValue("cid"));

            plugin.setID(attributes.getValue("id"));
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
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
       
        if ("plugin".equals(localName)) {
            // Plugins are appended as their end tags arrive, so the list keeps the order of the
            // XML.
            pluginList.add(plugin);
        }

    }

}
