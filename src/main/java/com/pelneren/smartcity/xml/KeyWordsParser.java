package com.pelneren.smartcity.xml;

import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the search keywords that start with the typed text (RSS or plugin) into a list of
 * strings: keywords holding one keyword element per word.
 */
public class KeyWordsParser extends XMLParser {

	static final String KEYWORDS = "keywords";
	static final String KEYWORD = "keyword";

	ArrayList<String> words;
	String word;

	public KeyWordsParser(InputStream is) {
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
		// Null when no keywords element was read; an empty list when it held no word.
		return words;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (KEYWORDS.equals(localName)) {
			// A second keywords element starts a new list, and the words read before it are lost.
			words = new ArrayList<String>();
		} else if (KEYWORD.equals(localName)) {
			// Starting from an empty string lets a keyword with no text pass the null check in
			// endElement; after the trim it is dropped.
			word = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (KEYWORD.equals(tag)) {
			word = text;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// A keyword outside a keywords element is skipped, as is a word that trims to nothing.
		if (KEYWORD.equals(localName) && words != null && word != null) {
			String w = word.trim();
			if (w.length() > 0) {
				words.add(w);
			}
			// Cleared so each word is added once; the next keyword element sets it again.
			word = null;
		}
		super.endElement(uri, localName, qName);
	}
}
