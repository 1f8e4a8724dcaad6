package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.City;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer to GetCityTree, the top areas with their sub-areas nested in children:
 * <cities><city id><code/><name/><children><city id>...</city></children></city></cities>.
 * Each sub-area is linked to the area above it (its parent id is the parent's id).
 */
public class CityTreeParser extends XMLParser {
	ArrayList<City> cities;
	/** The cities open at this point of the document, innermost last. */
	ArrayList<City> open = new ArrayList<City>();

	public CityTreeParser(InputStream is) {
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
			cities = new ArrayList<City>();
		} else if (XMLKeys.CITY.equals(localName)) {
			City city = new City();
			city.setID(attributes.getValue(XMLKeys.ID));
			if (open.size() != 0) {
				// The parent is the innermost open city; the children element between them does
				// not count.
				city.setParCity(open.get(open.size() - 1));
			}
			open.add(city);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (open.size() != 0) {
			City city = open.get(open.size() - 1);
			// Code and name go to the innermost open city, so a child's name never lands on its
			// parent.
			if (XMLKeys.CODE.equals(localName)) {
				city.setCode(text);
			} else if (XMLKeys.NAME.equals(localName)) {
				city.setName(text);
			} else if (XMLKeys.CITY.equals(localName)) {
				// Popped before linking, so the stack again matches the document.
				open.remove(open.size() - 1);
				if (city.getParCity() != null) {
					// Sub-areas go to their parent and only top areas to the result: one area
					// holding two sub-areas gives a list of 1.
					city.getParCity().addCity(city);
				} else if (cities != null) {
					cities.add(city);
				}
			}
		}
		super.endElement(uri, localName, qName);
	}
}
