package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.RSS;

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
			// The RSS is built from the element's attributes by GetSCCommandParser; a later rss
			// element replaces it.
			rss = GetSCCommandParser.newRss(attributes);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (rss != null) {
			// Child values are set by tag name, in the same way as GetSCCommandParser.
			GetSCCommandParser.setRssValue(rss, tag, text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// With no rss element the result is set to null. With no update element there is no
		// Operation, and the RSS is dropped.
		if (XMLKeys.OP.equals(localName) && operation != null) {
			operation.setResult(rss);
		}
	}
}
