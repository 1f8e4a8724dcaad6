package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Response;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer to a log upload: <response><file>name.zip</file>...
 * <interval.collection>s</interval.collection><interval.submit>s</interval.submit></response>,
 * the files the server took and the new intervals in seconds.
 */
public class ResponseParser extends XMLParser {
	Response response;

	public ResponseParser(InputStream is) {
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
		return response;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.RESPONSE.equals(localName)) {
			response = new Response();
			// The list is made together with the response, so a response without file elements
			// gives an empty list, not null.
			response.setFileLists(new ArrayList<String>());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Elements before the response element are ignored.
		if (response != null) {
			if (XMLKeys.FILE.equals(localName)) {
				// One trimmed entry per file element, in the order the server sent them.
				response.getFileLists().add(text.trim());
			} else if (XMLKeys.COLLECTION.equals(localName)) {
				// Intervals are in seconds; 0 is the fallback when the text is not a number.
				response.setCollection(StringHelper.toInt(text.trim(), 0));
			} else if (XMLKeys.SUBMIT.equals(localName)) {
				response.setSubmit(StringHelper.toInt(text.trim(), 0));
			}
		}
		super.endElement(uri, localName, qName);
	}
}
