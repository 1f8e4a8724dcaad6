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
 * Reads the RSS categories into a DataPool of Category:
 * categories (count, next) holding category elements (id, type, count) with a title and an icon.
 */
public class RssCategoryParser extends XMLParser {

	DataPool categories;
	Category category;
	/** Element holding a category's name. */
	final String nameTag;

	public RssCategoryParser(InputStream is) {
		// RSS categories hold their name in a title element.
		this(is, XMLKeys.TITLE);
	}

	/** For the category lists of the same form that name a category in another element (nameTag). */
	protected RssCategoryParser(InputStream is, String nameTag) {
		super(is);
		this.nameTag = nameTag;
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
			// The count falls back to 0. next is kept as given and is null when the attribute is
			// missing, as SAX returns for an absent attribute.
			categories.setCount(StringHelper.toInt(attributes.getValue(XMLKeys.COUNT), 0));
			categories.setNext(attributes.getValue(XMLKeys.NEXT));
		} else if (XMLKeys.CATEGORY.equals(localName)) {
			// Each category element starts a fresh Category; the one before it was added when its
			// element closed.
			category = new Category();
			category.setID(attributes.getValue(XMLKeys.ID));
			category.setType(attributes.getValue(XMLKeys.TYPE));
			category.setCount(StringHelper.toInt(attributes.getValue(XMLKeys.COUNT), 0));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text outside a category element, such as text directly under categories, is ignored
		// here.
		if (category == null) {
			return;
		}
		if (nameTag.equals(tag)) {
			category.setName(text.trim());
		} else if (XMLKeys.ICON.equals(tag)) {
			category.setIconUrl(text.trim());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// A category is added only inside a categories element. Clearing it keeps later text from
		// being set on a category that is already stored.
		if (XMLKeys.CATEGORY.equals(localName) && categories != null) {
			categories.add(category);
			category = null;
		}
	}
}
