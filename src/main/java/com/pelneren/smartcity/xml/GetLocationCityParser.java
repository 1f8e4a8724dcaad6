package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Gps;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer of the location lookup into a Gps: <location><city id><code/><name/></city>
 * </location>. A location without a city (the place is not known) gives a Gps without a city.
 */
public class GetLocationCityParser extends XMLParser {
	Gps gps;
	City city;

	public GetLocationCityParser(InputStream is) {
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
		// Null when no location element was seen.
		return gps;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.LOCATION.equals(localName)) {
			gps = new Gps();
		} else if (XMLKeys.CITY.equals(localName)) {
			city = new City();
			city.setID(attributes.getValue(XMLKeys.ID));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (city != null) {
			if (XMLKeys.CODE.equals(localName)) {
				city.setCode(text);
			} else if (XMLKeys.NAME.equals(localName)) {
				city.setName(text);
			} else if (XMLKeys.CITY.equals(localName)) {
				if (gps != null) {
					gps.setCity(city);
				}
				city = null;
			}
		}
		super.endElement(uri, localName, qName);
	}
}
