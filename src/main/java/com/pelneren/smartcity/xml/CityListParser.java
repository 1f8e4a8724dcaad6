package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.City;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer to GetCityList, the cities in one flat list:
 * <cities><city id><code/><name/></city>...</cities>.
 */
public class CityListParser extends XMLParser {
	ArrayList<City> cities;
	City city;

	public CityListParser(InputStream is) {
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
		// Null when no cities element was seen.
		return cities;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.CITISE.equals(localName)) {
			// A second cities element starts a new list and drops the first.
			cities = new ArrayList<City>();
		} else if (XMLKeys.CITY.equals(localName)) {
			city = new City();
			city.setID(attributes.getValue(XMLKeys.ID));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Code and name outside a city are ignored.
		if (city != null) {
			if (XMLKeys.CODE.equals(localName)) {
				// Values are stored untrimmed.
				city.setCode(text);
			} else if (XMLKeys.NAME.equals(localName)) {
				city.setName(text);
			} else if (XMLKeys.CITY.equals(localName)) {
				// A city closed before any cities element is dropped.
				if (cities != null) {
					cities.add(city);
				}
				city = null;
			}
		}
		super.endElement(uri, localName, qName);
	}
}
