package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ClientUpdateSwitch;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the client update switch (/i/upconf): <upconf><switch>1</switch><url/></upconf>. Switch 1
 * opens it, and url is where the update check is fetched.
 */
public class ClientUpdateSwitchParser extends XMLParser {
	ClientUpdateSwitch clientSwitch;

	public ClientUpdateSwitchParser(InputStream is) {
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
		// Null when no upconf element was read.
		return clientSwitch;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.UPCONF.equals(localName)) {
			clientSwitch = new ClientUpdateSwitch();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Elements before upconf are ignored.
		if (clientSwitch != null) {
			if (XMLKeys.SWITCH.equals(localName)) {
				// Only exactly "1" after trimming opens it; "0", empty or anything else leaves it
				// closed.
				clientSwitch.setOpen("1".equals(text.trim()));
			} else if (XMLKeys.URL.equals(localName)) {
				// Stored trimmed.
				clientSwitch.setUrl(text.trim());
			}
		}
		super.endElement(uri, localName, qName);
	}
}
