package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer of getShortcut: the city's shortcut plugin, a plugin element in the form of
 * the login answer's shortcut. Returns the plugin, or null when the answer holds none.
 */
public class GetShortCutParser extends XMLParser {

	Plugin plugin;
	Plugin result;

	public GetShortCutParser(InputStream is) {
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
		return result;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.PLUGIN.equals(localName)) {
			plugin = GetSCCommandParser.newPlugin(attributes);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (plugin != null) {
			GetSCCommandParser.setPluginValue(plugin, tag, text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (XMLKeys.PLUGIN.equals(localName)) {
			result = plugin;
			plugin = null;
		}
	}
}
