/*
 * Collects the items of an RSS feed into an ArrayList of RSSItem. The rss element creates the list
 * and each item element creates a new RSSItem. root records which of these two opened last, so
 * that title, link, description and pubDate text is stored only once an item has begun; elements
 * with those names that come before the first item are ignored. When an item closes, its icon URL
 * is taken from the first image in its description and the item is appended.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.util.HtmlParser;
import com.pelneren.util.MyLogger;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RSSParser extends XMLParser {
    
    private static String TAG = "RSSParser";

    public RSSParser(InputStream is){
        super(is);
    }
    
    ArrayList<RSSItem> items;
        
    RSSItem item;
    
    
    /**
     * Set to rss or item by startElement and never cleared. After the first item opens, every
     * later title, link, description or pubDate text is stored on the current item.
     */
    String root;
    
    @Override
    public Object parse() {
        try {
            parser.parse(is, this);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    

    /** 当读到xml中某一个开始标记时触发该函数，根据不同的标记，创建对应的对象，并且给对象进行赋值 */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        MyLogger.logV(TAG, "startElement tag = " + localName);
        if("rss".equals(localName)){
            root = "rss";
            
            items = new ArrayList<RSSItem>();
        }else if("item".equals(localName)){
            root = "item";
            item = new RSSItem();
        }
        
    }

    

    /** 当读到xml中某个标记的内容时触发该函数 */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        
        // root stays null until the rss element opens, so any text before it is skipped.
        if(root != null){
            if ("title".equals(tag)) {
                if(root.equals("item")){
                    item.setTitle(text);
                    MyLogger.logD(TAG, "item title = " + text);
                }
            } else if("link".equals(tag)){
                if(root.equals("item")){
                    item.setUrl(text);
                }
            }else if("description".equals(tag)){
                if(root.equals("item")){
                    
                    item.setDescription(text);
                }
            }else if("pubDate".equals(tag)){
                if(root.equals("item")){
                    item.setReleasingDate(text);
                }
            }
            
        }
        
    }

    /** 当读到xml中某一个结束标记时触发该函数，在此，取描述中的第一张图片作为图标，并将条目加入列表 */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        
        if("item".equals(localName)){
        	// The icon is the first image link that HtmlParser finds in the description. If none
        	// is found, null is still stored as the icon, and only a found link is logged.
        	String url = HtmlParser.getFirstImgLink(item.getDescription());
        	item.setIconUrl(url);
            if(url != null)  MyLogger.logD(TAG, "item iconUrl = " + url);
            // Items are appended as they close, so the list follows the order of the feed.
            items.add(item);
            MyLogger.logD(TAG, "item size = " + items.size());
        }
    }

}
