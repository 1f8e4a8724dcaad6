package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Client;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the newest client the update check offers, in the login answer's form:
 * <client id version minimum><name/><size/><package>url</package><updateMsg/></client>.
 */
public class ClientParser extends XMLParser {
	Client client;

	public ClientParser(InputStream is) {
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
		// Null when no client element was read: no update offered.
		return client;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.CLIENT.equals(localName)) {
			client = new Client();
			// A missing attribute is read as null.
			client.setID(attributes.getValue(XMLKeys.ID));
			client.setVersion(attributes.getValue(XMLKeys.VERSION));
			client.setMinVersion(attributes.getValue(XMLKeys.MINIMUM));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Elements before client are ignored; a second client element replaces the first.
		if (client != null) {
			if (XMLKeys.NAME.equals(localName)) {
				client.setName(text.trim());
			} else if (XMLKeys.SIZE.equals(localName)) {
				// A size that is not a number becomes 0.
				client.setSize(StringHelper.toLong(text.trim(), 0L));
			} else if (XMLKeys.PACKAGE.equals(localName)) {
				// The package element holds the download url, not a package name.
				client.setUrl(text.trim());
			} else if (XMLKeys.UPDATE_MSG.equals(localName)) {
				client.setUpdates(text.trim());
			}
		}
		super.endElement(uri, localName, qName);
	}
}
