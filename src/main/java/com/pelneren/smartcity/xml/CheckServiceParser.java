package com.pelneren.smartcity.xml;

import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Reads the service switch (/i/ssctrl/notice): <notice><switch>1</switch><url/></notice>. The
 * result is { switch, url } as PushManager.saveServiceSwitchInfo takes them: switch "1" with the
 * url to fetch the status-bar pushes from, "0" when the service is off.
 */
public class CheckServiceParser extends XMLParser {
	String[] info;

	public CheckServiceParser(InputStream is) {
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
		// Null when no switch element was read.
		return info;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (XMLKeys.SWITCH.equals(localName)) {
			// The array appears at the first switch, so a url before the switch is dropped;
			// info[1] stays null when no url follows.
			if (info == null) {
				info = new String[2];
			}
			// A later switch element overwrites the earlier value.
			info[0] = text.trim();
		} else if (XMLKeys.URL.equals(localName) && info != null) {
			info[1] = text.trim();
		}
		super.endElement(uri, localName, qName);
	}
}
