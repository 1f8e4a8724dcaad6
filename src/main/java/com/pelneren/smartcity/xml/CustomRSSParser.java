package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.RSS;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the channel of an RSS feed at an address the user gave into an RSS of type custom: the
 * channel title becomes its name and the channel image its icon. Items are skipped. A document
 * without a channel title gives null, so a page that is not a feed is not added.
 */
public class CustomRSSParser extends XMLParser {

	RSS rss;
	boolean inChannel;
	boolean inImage;
	boolean inItem;

	public CustomRSSParser(InputStream is) {
		super(is);
	}

	@Override
	public Object parse() {
		try {
			parser.parse(is, this);
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return rss != null && rss.getName() != null && rss.getName().length() > 0 ? rss : null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("channel".equals(localName)) {
			inChannel = true;
			rss = new RSS();
			rss.setType(RSS.TYPE_CUSTOM);
		} else if ("image".equals(localName)) {
			inImage = true;
		} else if (XMLKeys.ITEM.equals(localName)) {
			inItem = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Only the channel's own title and image url are read; those of items are not.
		if (!inChannel || inItem) {
			return;
		}
		if (inImage) {
			if (XMLKeys.URL.equals(tag)) {
				rss.setIconUrl(text.trim());
			}
		} else if (XMLKeys.TITLE.equals(tag)) {
			rss.setName(text.trim());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if ("channel".equals(localName)) {
			inChannel = false;
		} else if ("image".equals(localName)) {
			inImage = false;
		} else if (XMLKeys.ITEM.equals(localName)) {
			inItem = false;
		}
	}
}
