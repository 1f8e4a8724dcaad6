package com.pelneren.smartcity.xml;

import com.pelneren.util.StringHelper;

import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Reads the plugin categories into a DataPool of Category:
 * categories (count, next) holding category elements (id, type, count) with a name, an icon and
 * a highlight flag, named as in the plugin lists. The form is that of RssCategoryParser with the
 * name in a name element and the highlight flag added.
 */
public class PluginCategoryParser extends RssCategoryParser {

	public PluginCategoryParser(InputStream is) {
		// Plugin categories hold their name in a name element instead of title.
		super(is, XMLKeys.NAME);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (category != null && XMLKeys.HIGHLIGHT.equals(tag)) {
			// Any non-zero number turns the flag on; 0, or the fallback 0 of toInt, leaves it off.
			category.setHighlight(StringHelper.toInt(text.trim(), 0) != 0);
		}
	}
}
