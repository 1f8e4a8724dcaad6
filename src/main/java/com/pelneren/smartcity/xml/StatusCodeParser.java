package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Operation;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the plain answer of the account commands (verify code, register, get and change the
 * password): <response><status>0</status><text>...</text></response>. Status 0 is a success;
 * the text is the server's message for the user.
 */
public class StatusCodeParser extends XMLParser {
	Operation operation;

	public StatusCodeParser(InputStream is) {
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
		// Null when no response element was read.
		return operation;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.RESPONSE.equals(localName)) {
			// Status and text are set only after a response element has made the Operation.
			operation = new Operation();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (operation != null) {
			if (XMLKeys.STATUS.equals(localName)) {
				// The fallback -1 keeps an unreadable status from being read as 0, the success
				// value.
				operation.setStatus(StringHelper.toInt(text, -1));
			} else if (XMLKeys.TEXT.equals(localName)) {
				// The text is kept as read, untrimmed.
				operation.setText(text);
			}
		}
		super.endElement(uri, localName, qName);
	}
}
