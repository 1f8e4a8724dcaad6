/*
 * Parses a response describing a single source into either a Plugin or an RSS entry. startElement
 * creates the object from its attributes, and characters routes text by the inherited tag field
 * into whichever object exists. parse runs the SAX pass over the stream, closes it, and then picks
 * the result. Both objects live in fields, so a later plugin or rss element replaces an earlier
 * one.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SourceInfoDataParser extends XMLParser {
	private Plugin plugin;
	private RSS rss;

	public SourceInfoDataParser(InputStream is) {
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
		} finally {
			// The stream is closed even when parsing threw. Errors are only printed, so the result
			// below may be partly filled.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// an RSS source takes precedence over a plugin
		if (rss != null) {
			return rss;
		} else if (plugin != null) {
			return plugin;
		}
		// Reached when neither a plugin nor an rss element appeared.
		return null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.PLUGIN.equals(localName)) {
			plugin = new Plugin();
			// The type is set only for the exact values APP or URL; any other or missing attribute
			// leaves the Plugin's type unset.
			if ("APP".equals(attributes.getValue(XMLKeys.TYPE))) {
				plugin.setType("APP");
			} else if ("URL".equals(attributes.getValue(XMLKeys.TYPE))) {
				plugin.setType("URL");
			}
			plugin.setID(attributes.getValue(XMLKeys.ID));
			plugin.setVersion(attributes.getValue(XMLKeys.VERSION));
			// Missing fixed and auth attributes go to StringHelper with 0 as the fallback
			// argument.
			plugin.setFixed(StringHelper.toInt(attributes.getValue(XMLKeys.FIXED), 0));
			plugin.setAuthorizable(StringHelper.toInt(attributes.getValue(XMLKeys.AUTH), 0));
			plugin.setCategory(attributes.getValue(XMLKeys.CID));
		} else if (XMLKeys.RSS.equals(localName)) {
			rss = new RSS();
			rss.setID(attributes.getValue(XMLKeys.ID));
			rss.setFixed(StringHelper.toInt(attributes.getValue(XMLKeys.FIXED), 0));
			// Unlike a plugin's type, the RSS type attribute is read as a number.
			rss.setType(StringHelper.toInt(attributes.getValue(XMLKeys.TYPE), 0));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (plugin != null) {
			if (XMLKeys.NAME.equals(tag)) {
				plugin.setName(text);
			} else if (XMLKeys.ICON.equals(tag)) {
				plugin.setIconUrl(text);
			} else if (XMLKeys.SIZE.equals(tag)) {
				plugin.setSize(StringHelper.toLong(text, 0L));
			} else if (XMLKeys.URL.equals(tag)) {
				plugin.setUrl(text);
			}
		}
		// This is not an else branch, so if both objects exist, icon and url text is written to
		// both.
		if (rss != null) {
			if (XMLKeys.TITLE.equals(tag)) {
				rss.setName(text);
			} else if (XMLKeys.ICON.equals(tag)) {
				rss.setIconUrl(text);
			} else if (XMLKeys.URL.equals(tag)) {
				rss.setUrl(text);
			} else if (XMLKeys.HIGHLIGHT.equals(tag)) {
				// Any non-zero value marks the entry as highlighted. For example, 1 or 5 give
				// true, while 0 or the 0 fallback give false.
				rss.setHighlight( (StringHelper.toInt(text,0)==0)?false:true );
			} 
		}
	}

}
