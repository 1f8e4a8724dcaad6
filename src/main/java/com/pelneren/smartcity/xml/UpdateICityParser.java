package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Operation;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer to UpdateICity (the change of the user's city) into an Operation:
 * <update timestamp action status/>; status 0 is a success.
 */
public class UpdateICityParser extends XMLParser {
	Operation operation;

	public UpdateICityParser(InputStream is) {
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
		// Null when no update element was seen.
		return operation;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A later update element replaces the Operation made by an earlier one.
		if (XMLKeys.UPDATE.equals(localName)) {
			operation = new Operation();
			operation.setTimestamp(StringHelper.toLong(attributes.getValue(XMLKeys.TIME_STAMP), 0L));
			operation.setAction(attributes.getValue(XMLKeys.ACTION));
			// Here the fallback status is 0, the success value, while StatusCodeParser falls back
			// to -1.
			operation.setStatus(StringHelper.toInt(attributes.getValue(XMLKeys.STATUS), 0));
		}
	}
}
