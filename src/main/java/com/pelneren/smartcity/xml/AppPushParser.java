package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.PushApp;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the app the server recommends (/icity/spread):
 * <apppush><package/><link/><titleA/><textA/><titleB/><textB/></apppush>. The link is where the
 * app is downloaded; A and B are the notification texts for its first and second showing.
 */
public class AppPushParser extends XMLParser {
	PushApp pushApp;

	public AppPushParser(InputStream is) {
		super(is);
	}

	@Override
	public Object parse() {
		try {
			// Errors are printed and not thrown; whatever was read before the error is returned,
			// so a PushApp may be partly filled.
			parser.parse(is, this);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when no apppush element was read: nothing to recommend.
		return pushApp;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.APPPUSH.equals(localName)) {
			// Each apppush element starts a fresh object, so a second one replaces the first.
			pushApp = new PushApp();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Elements before apppush are ignored.
		if (pushApp != null) {
			// Every value is stored trimmed.
			String value = text.trim();
			if (XMLKeys.PACKAGE.equals(localName)) {
				pushApp.setPackageName(value);
			} else if (XMLKeys.LINK.equals(localName)) {
				pushApp.setUrl(value);
			} else if (XMLKeys.TITLEA.equals(localName)) {
				pushApp.setTitleA(value);
			} else if (XMLKeys.TEXTA.equals(localName)) {
				pushApp.setTextA(value);
			} else if (XMLKeys.TITLEB.equals(localName)) {
				pushApp.setTitleB(value);
			} else if (XMLKeys.TEXTB.equals(localName)) {
				pushApp.setTextB(value);
			}
		}
		super.endElement(uri, localName, qName);
	}
}
