package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Gps;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer of the location lookup into a Gps: <location><city id><code/><name/></city>
 * </location>. A location without a city (the place is not known) gives a Gps without a city.
 * The city element is read as in CityListParser.
 */
public class GetLocationCityParser extends CityListParser {
	Gps gps;

	public GetLocationCityParser(InputStream is) {
		super(is);
	}

	@Override
	public Object parse() {
		super.parse();
		// Null when no location element was seen.
		return gps;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.LOCATION.equals(localName)) {
			gps = new Gps();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (city != null && gps != null && XMLKeys.CITY.equals(localName)) {
			gps.setCity(city);
		}
		super.endElement(uri, localName, qName);
	}
}
