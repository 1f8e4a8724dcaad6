package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.RSS;
import com.pelneren.util.StringHelper;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds an Operation from the update element of the answer to a user RSS config change (read as
 * in UpdateICityParser) and attaches the RSS the server returned when the op element closes.
 */
public class UpdateRSSConfigParser extends UpdateICityParser {
	RSS rss;

	public UpdateRSSConfigParser(InputStream is) {
		super(is);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.RSS.equals(localName)) {
			rss = new RSS();
			rss.setID(attributes.getValue(XMLKeys.ID));
			rss.setType(StringHelper.toInt(attributes.getValue(XMLKeys.TYPE), 0));
			rss.setFixed(StringHelper.toInt(attributes.getValue(XMLKeys.FIXED), 0));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (rss == null) {
			return;
		}
		if (XMLKeys.TITLE.equals(tag)) {
			rss.setName(text);
		} else if (XMLKeys.ICON.equals(tag)) {
			rss.setIconUrl(text);
		} else if (XMLKeys.URL.equals(tag)) {
			rss.setUrl(text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (XMLKeys.OP.equals(localName) && operation != null) {
			operation.setResult(rss);
		}
	}
}
