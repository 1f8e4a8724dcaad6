/*
 * Builds a LoginData object from a SAX login response, using the input stream, the parser and the
 * tag and text fields that the base XMLParser keeps. startElement creates a new Client, Notice,
 * Plugin, RSS or City for its opening element and fills it from attributes. characters sends
 * element text to the object that curTag names. endElement attaches finished objects to result, or
 * to the list chosen by root. Because root and curTag carry context between callbacks, child
 * elements such as plugin and rss are filed under their enclosing shortcut, push or download
 * section. The loginResponse element must open before any element that writes into result.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.data.LoginData;
import com.pelneren.smartcity.data.Notice;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LoginParser extends XMLParser {
	public LoginParser(InputStream is) {
        super(is);
    }

    /**
     * Created when loginResponse opens; it stays null, and parse returns null, if that element
     * never appears.
     */
    LoginData result;
    /**
     * Holds the section entered most recently: shortcut, push or download. It is not reset when
     * the section closes, so it stays in force until the next section opens.
     */
    String root;

    RSS rss;
    Plugin plugin;
    Plugin shortcut;
    ArrayList<RSS> pushRsses;
    ArrayList<Plugin> pushPluginList;
    ArrayList<Plugin> downloadPluginList;
    ArrayList<String> smsNumbers;
    Client client;
    Notice notice;
    City city;
    long timestamp;

    @Override
    public Object parse() {
        // SAX and IO errors are printed and not rethrown, so the caller gets whatever result was
        // built before the failure, or null.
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
     * Name of the latest client, message, plugin, rss or city element that opened. characters uses
     * it to decide which object gets shared child tags such as size, icon, url and name.
     */
    String curTag;

    /** 当读到xml中某一个开始标记时触发该函数，根据不同的标记，创建对应的对象，并且给对象进行赋值 */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if ("loginResponse".equals(localName)) {
            result = new LoginData();
            // getIndex finds the attribute's position and getValue(int) reads it there; under the
            // SAX Attributes contract an index of -1 yields null.
            result.setSID(attributes.getValue(attributes.getIndex("sid")));

        } else if ("client".equals(localName)) {
            curTag = localName;
            client = new Client();
            client.setVersion(attributes.getValue(attributes.getIndex("version")));
            client.setID(attributes.getValue(attributes.getIndex("id")));
            // minimum is read by name rather than by index; both forms give null when the
            // attribute is absent.
            client.setMinVersion(attributes.getValue("minimum"));
        } else if ("shortcut".equals(localName)) {
            root = "shortcut";
            
        } else if ("push".equals(localName)) {
            root = "push";
            
        } else if ("download".equals(localName)) {
            root = "download";
            // Each download section gets a new list, which replaces any earlier one.
            downloadPluginList = new ArrayList<Plugin>();
        } else if ("plugins".equals(localName)) {
           
            // The push plugin list is created by the plugins element, not by push, so plugin
            // elements filed under push need a plugins wrapper to have opened first.
            pushPluginList = new ArrayList<Plugin>();
        } else if ("message".equals(localName)) {
            
            curTag = localName;
            notice = new Notice();
            notice.setID(attributes.getValue("id"));
            // A missing or non-numeric show attribute leaves the notice's times at 0.
            notice.setTimes(StringHelper.toInt(attributes.getValue("show"), 0));
        } else if ("plugin".equals(localName)) {
            curTag = localName;
            plugin = new Plugin();
            plugin.setType(attributes.getValue("type"));
            plugin.setID(attributes.getValue("id"));
            plugin.setVersion(attributes.getValue("version"));

            // fixed and auth are integer flags, parsed with 0 as the fallback argument.
            plugin.setFixed(StringHelper.toInt(attributes.getValue("fixed"), 0));

            plugin.setCategory(attributes.getValue("cid"));

            plugin.setAuthorizable(StringHelper.toInt(attributes.getValue("auth"), 0));

        } else if ("rsses".equals(localName)) {
            pushRsses = new ArrayList<RSS>();
        } else if ("rss".equals(localName)) {
            curTag = localName;
            rss = new RSS();
            rss.setType(StringHelper.toInt(attributes.getValue("type"), 0));
            rss.setID(attributes.getValue("id"));
            rss.setFixed(StringHelper.toInt(attributes.getValue("fixed"), 0));
            
        }else if("scenario".equals(localName)){
            // The timestamp on scenario is stored on the whole login result, so result must
            // already exist from loginResponse.
            result.setTimeStamp(StringHelper.toLong(attributes.getValue(attributes.getIndex("timestamp")), 0L));
        }else if("city".equals(localName)){
            curTag = localName;
            city = new City();
            city.setID(attributes.getValue("id"));
            
        }else if("smshook".equals(localName)){
        	// Each smshook element starts a new list, and number elements append to it.
        	smsNumbers = new ArrayList<String>();
        }
    }

    /** 当读到xml中某个标记的内容时触发该函数 */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Text goes to the object that matches the base class's current tag. Where a tag is
        // shared, curTag picks the target: for example, size inside plugin sets the plugin's size,
        // while size inside client sets the client's.
        if ("updateMsg".equals(tag)) {
            client.setUpdates(text);
        } else if ("size".equals(tag)) {
            if (curTag.equals("client")) {
                client.setSize(StringHelper.toLong(text, 0L));
            } else if (curTag.equals("plugin")) {
                plugin.setSize(StringHelper.toLong(text, 0L));
            }
        } else if ("package".equals(tag)) {
            client.setUrl(text);
        } else if ("text".equals(tag)) {
            notice.setContent(text);
        } else if ("icon".equals(tag)) {
            if (curTag.equals("plugin")) {
                plugin.setIconUrl(text);
            } else if (curTag.equals("rss")) {
                rss.setIconUrl(text);
            }else if(curTag.equals("message")){
            	notice.setIconUrl(text);
            }
        } else if ("url".equals(tag)) {
            if (curTag.equals("plugin")) {
                plugin.setUrl(text);
            } else if (curTag.equals("rss")) {
                rss.setUrl(text);
            } else if(curTag.equals("message")){
            	notice.setUrl(text);
            }
        } else if ("name".equals(tag)) {
            if (curTag.equals("plugin")) {
                plugin.setName(text);
            } else if(curTag.equals("city")) {
                city.setName(text);
            }
        } else if ("title".equals(tag)) {
            // title is only ever given to an rss, and code only to a city.
            rss.setName(text);
        }else if("code".equals(tag)){
            city.setCode(text);
            
        }else if("number".equals(tag)){
        	// Each number element appends one entry, so the numbers keep their document order.
        	smsNumbers.add(text);
        }
    }

    /** 当读到xml中某一个结束标记时触发该函数，在此，为Login对象添加子对象 */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // A finished plugin is filed by root. It is appended to the push or download list, or set
        // as the single shortcut, where a later shortcut plugin replaces an earlier one.
        if ("plugin".equals(localName)) {
            if (root.equals("push")) {
                pushPluginList.add(plugin);
               
            } else if (root.equals("download")) {
                downloadPluginList.add(plugin);
                
            }else if(root.equals("shortcut")){
                result.setShortcut(plugin);
            }
        } else if ("rss".equals(localName)) {
            if (root.equals("push")) {
                // An rss is kept only inside push; one in any other section is built but not
                // stored.
                pushRsses.add(rss);
            }
        } else if ("push".equals(localName)) {
             // Closing push hands result the two collected lists and the last notice built. If
             // plugins or rsses never opened, these setters get whatever the fields held, which
             // may be null.
             result.setPushPluginList(pushPluginList);
             result.setPushRsses(pushRsses);
             result.setNotice(notice);
        } else if ("download".equals(localName)) {
            result.setDownloadPluginList(downloadPluginList);
        } else if ("client".equals(localName)) {
            result.setClient(client);
        } else if("city".equals(localName)){
            result.setCity(city);
        }
        else if("smshook".equals(localName)){
        	result.setSMSNumbers(smsNumbers);
        }
    }

}
