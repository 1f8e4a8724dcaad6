package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Number;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer to the mobile check (getUIMInfo):
 * <autoReg code="0"><mobile>...</mobile><verify>...</verify>
 * <city id="..."><code>...</code><name>...</name></city></autoReg>.
 */
public class CheckMobileParser extends XMLParser {
	Number number;
	City city;

	public CheckMobileParser(InputStream is) {
		super(is);
	}

	@Override
	public Object parse() {
		// CheckMobileExecuter hands over the stream even when it is null.
		if (is == null) {
			return null;
		}
		try {
			parser.parse(is, this);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a parse error the number is returned as far as it was read.
		return number;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.AUTOREG.equals(localName)) {
			number = new Number();
			// A missing or non-numeric code becomes -1.
			number.setCode(StringHelper.toInt(attributes.getValue(XMLKeys.CODE), -1));
		} else if (XMLKeys.CITY.equals(localName)) {
			city = new City();
			city.setID(attributes.getValue(XMLKeys.ID));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Elements before autoReg are ignored.
		if (number != null) {
			if (XMLKeys.MOBILE.equals(localName)) {
				// Mobile and verify are stored as read, untrimmed.
				number.setNum(text);
			} else if (XMLKeys.VERIFY.equals(localName)) {
				number.setVerify(text);
			} else if (city != null && XMLKeys.CODE.equals(localName)) {
				city.setCode(text);
			} else if (city != null && XMLKeys.NAME.equals(localName)) {
				city.setName(text);
			} else if (XMLKeys.CITY.equals(localName)) {
				// The closed city is attached to the number, then cleared so later code and name
				// elements are not written into it.
				number.setCity(city);
				city = null;
			}
		}
		super.endElement(uri, localName, qName);
	}
}
