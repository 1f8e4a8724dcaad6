package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Notice;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.PushData;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the status-bar pushes (GetBackground): <push><interval>seconds</interval>
 * <item id><title/><text/> and one of <message><icon/><url/></message>,
 * <plugin id type version fixed cid auth><name/><icon/><url/><size/></plugin> or
 * <rss id type fixed><title/><icon/><url/></rss></item>...</push>. A message item is a notice
 * with the item's id and text; every item carries the push interval.
 */
public class GetStatusBarPushParser extends XMLParser {
	ArrayList<PushData> pushDatas;
	String interval;
	PushData pushData;
	Notice notice;
	Plugin plugin;
	RSS rss;

	public GetStatusBarPushParser(InputStream is) {
		super(is);
	}

	@Override
	public Object parse() {
		try {
			parser.parse(is, this);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when no push element was read; an empty list when it held no item.
		return pushDatas;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.PUSH.equals(localName)) {
			pushDatas = new ArrayList<PushData>();
		} else if (XMLKeys.ITEM.equals(localName)) {
			pushData = new PushData();
			pushData.setId(attributes.getValue(XMLKeys.ID));
		} else if (pushData != null && XMLKeys.MESSAGE.equals(localName)) {
			notice = new Notice();
		} else if (pushData != null && XMLKeys.PLUGIN.equals(localName)) {
			plugin = GetSCCommandParser.newPlugin(attributes);
		} else if (pushData != null && XMLKeys.RSS.equals(localName)) {
			rss = GetSCCommandParser.newRss(attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (pushDatas != null) {
			String value = text.trim();
			if (notice != null) {
				if (XMLKeys.ICON.equals(localName)) {
					notice.setIconUrl(value);
				} else if (XMLKeys.URL.equals(localName)) {
					notice.setUrl(value);
				} else if (XMLKeys.MESSAGE.equals(localName)) {
					notice.setID(pushData.getId());
					notice.setContent(pushData.getText());
					pushData.setContent(PushData.TYPE_MESSAGE, notice);
					notice = null;
				}
			} else if (plugin != null) {
				if (XMLKeys.PLUGIN.equals(localName)) {
					pushData.setContent(PushData.TYPE_PLUGIN, plugin);
					plugin = null;
				} else {
					GetSCCommandParser.setPluginValue(plugin, localName, value);
				}
			} else if (rss != null) {
				if (XMLKeys.RSS.equals(localName)) {
					pushData.setContent(PushData.TYPE_RSS, rss);
					rss = null;
				} else {
					GetSCCommandParser.setRssValue(rss, localName, value);
				}
			} else if (XMLKeys.INTERVAL.equals(localName)) {
				interval = value;
			} else if (pushData != null && XMLKeys.TITLE.equals(localName)) {
				pushData.setTitle(value);
			} else if (pushData != null && XMLKeys.TEXT.equals(localName)) {
				pushData.setText(value);
			} else if (XMLKeys.ITEM.equals(localName)) {
				pushDatas.add(pushData);
				pushData = null;
			} else if (XMLKeys.PUSH.equals(localName)) {
				for (PushData data : pushDatas) {
					data.setInterval(interval);
				}
			}
		}
		super.endElement(uri, localName, qName);
	}
}
