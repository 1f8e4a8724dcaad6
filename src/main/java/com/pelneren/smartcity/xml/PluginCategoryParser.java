package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the plugin categories into a DataPool of Category:
 * categories (count, next) holding category elements (id, type, count) with a name, an icon and
 * a highlight flag, named as in the plugin lists.
 */
public class PluginCategoryParser extends XMLParser {

	DataPool categories;
	Category category;

	public PluginCategoryParser(InputStream is) {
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
		// Null when no categories element was read.
		return categories;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.CATEGORIES.equals(localName)) {
			categories = new DataPool();
			categories.setCount(StringHelper.toInt(attributes.getValue(XMLKeys.COUNT), 0));
			categories.setNext(attributes.getValue(XMLKeys.NEXT));
		} else if (XMLKeys.CATEGORY.equals(localName)) {
			category = new Category();
			category.setID(attributes.getValue(XMLKeys.ID));
			category.setType(attributes.getValue(XMLKeys.TYPE));
			category.setCount(StringHelper.toInt(attributes.getValue(XMLKeys.COUNT), 0));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (category == null) {
			return;
		}
		if (XMLKeys.NAME.equals(tag)) {
			category.setName(text.trim());
		} else if (XMLKeys.ICON.equals(tag)) {
			category.setIconUrl(text.trim());
		} else if (XMLKeys.HIGHLIGHT.equals(tag)) {
			category.setHighlight(StringHelper.toInt(text.trim(), 0) != 0);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (XMLKeys.CATEGORY.equals(localName) && categories != null) {
			categories.add(category);
			category = null;
		}
	}
}
