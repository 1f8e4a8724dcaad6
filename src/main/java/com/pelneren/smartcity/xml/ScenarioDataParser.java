/*
 * Builds a ScenarioData from a scenario document that holds a city, a list of RSS feeds and a list
 * of plugins. startElement creates the ScenarioData, City, RSS and Plugin objects and the two
 * DataPool lists, reading ids, flags and counts from attributes. characters sends the text of
 * shared child tags to the object that curTag names. endElement adds each closed rss or plugin to
 * its pool, and hands each finished pool and the city to result. The scenario element must open
 * first, because every later attachment writes into result.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.ScenarioData;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScenarioDataParser extends XMLParser {

    public ScenarioDataParser(InputStream is) {
        super(is);
    }

    /**
     * Created only by the scenario element; parse returns null if that element never opened.
     */
    ScenarioData result;
    RSS rss;
    private Plugin plugin;
    DataPool rssList;
    private DataPool pluginList;
    City city;
    /**
     * Kept so that the closing scenario tag can set the same timestamp again.
     */
    long timestamp;

    @Override
    public Object parse() {
        try {
            parser.parse(is, this);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Set to city, rss or plugin by the latest of those start tags; name, icon and url text goes
     * to the object it names.
     */
    String curTag;

    /** 当读到xml中某一个开始标记时触发该函数，根据不同的标记，创建对应的对象，并且给对象进行赋值 */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if ("scenario".equals(localName)) {
            result = new ScenarioData();
            // Parsed with 0L as the fallback argument, so result always gets a numeric timestamp.
            timestamp = StringHelper.toLong(attributes.getValue("timestamp"), 0L);
            result.setTimestamp(timestamp);
        } else if ("city".equals(localName)) {
            curTag = "city";
            city = new City();
            city.setID(attributes.getValue("id"));

        } else if ("rsses".equals(localName)) {
            
            rssList = new DataPool();
            // Only count is read here; unlike the list parsers, no next value is stored in this
            // pool.
            rssList.setCount(StringHelper.toInt(attributes.getValue("count"),0));
 
        } else if ("rss".equals(localName)) {
            curTag = "rss";
            rss = new RSS();
            rss.setID(attributes.getValue("id"));
            rss.setFixed(StringHelper.toInt(attributes.getValue("fixed"), 0));
            rss.setType(StringHelper.toInt(attributes.getValue("type"), 0));
        } else if ("plugins".equals(localName)) {
            
            pluginList = new DataPool();
            pluginList.setCount(StringHelper.toInt(attributes.getValue("count"), 0));
           
        } else if ("plugin".equals(localName)) {
            curTag = "plugin";
            plugin = new Plugin();
            // Only the exact values APP and URL are copied into the type; any other value leaves
            // it unchanged.
            if ("APP".equals(attributes.getValue("type"))) {
                plugin.setType("APP");
            } else if ("URL".equals(attributes.getValue("type"))) {
                plugin.setType("URL");
            }
            plugin.setID(attributes.getValue("id"));
            plugin.setVersion(attributes.getValue("version"));

            plugin.setFixed(StringHelper.toInt(attributes.getValue("fixed"), 0));

            plugin.setCategory(attributes.getValue("cid"));

        }
    }

    /** 当读到xml中某个标记的内容时触发该函数 */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        if ("name".equals(tag)) {
            if (curTag.equals("plugin")) {
                plugin.setName(text);
            } else if (curTag.equals("city")) {
                city.setName(text);
            }
        } else if ("size".equals(tag)) {
            // size always goes to the plugin, whatever curTag holds, in the same way that title
            // always goes to the rss and code to the city.
            plugin.setSize(StringHelper.toLong(text, 0L));
        } else if ("title".equals(tag)) {
            rss.setName(text);
        } else if ("icon".equals(tag)) {
            if (curTag.equals("plugin")) {
                plugin.setIconUrl(text);
            } else if (curTag.equals("rss")) {
                rss.setIconUrl(text);
            }
        } else if ("url".equals(tag)) {
            if (curTag.equals("plugin")) {
                plugin.setUrl(text);
            } else if (curTag.equals("rss")) {
                rss.setUrl(text);
            }
        } else if ("code".equals(tag)) {
            city.setCode(text);
        }
    }

    /** 当读到xml中某一个结束标记时触发该函数，在此，为ScenarioData对象添加子对象 */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if ("plugin".equals(localName)) {
            // Each rss or plugin joins its pool on its own end tag. The pool is then handed to
            // result when its rsses or plugins wrapper closes.
            pluginList.add(plugin);
        }
        else if("plugins".equals(localName)){
            
            result.setPluginList(pluginList);   
        } else if ("rss".equals(localName)) {
            rssList.add(rss);
        }else if("rsses".equals(localName)){
            
            result.setRssList(rssList);
        } else if ("city".equals(localName)) {
            result.setCity(city);
        } else if ("scenario".equals(localName)) {
            // This sets the same timestamp that startElement already set, so result ends with the
            // attribute value read there.
            result.setTimestamp(timestamp);
        }
    }

}
