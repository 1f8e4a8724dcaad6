package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Skin;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a city's skin package (GetResource): <resource id="330100" version="1.2" splash="1">
 * <url/></resource>. A city without a skin answers an empty <resources/>, which gives null.
 */
public class GetSkinParser extends XMLParser {
	Skin skin;

	public GetSkinParser(InputStream is) {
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
		return skin;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.RESOURCE.equals(localName)) {
			skin = new Skin();
			skin.setId(attributes.getValue(XMLKeys.ID));
			skin.setVersion(attributes.getValue(XMLKeys.VERSION));
			skin.setSplash(StringHelper.toInt(attributes.getValue(XMLKeys.SPLASH), 0));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (skin != null && XMLKeys.URL.equals(localName)) {
			skin.setUrl(text.trim());
		}
		super.endElement(uri, localName, qName);
	}
}
