/*
 * Reads an update response into an Operation and attaches the plugin it describes. startElement
 * builds the Operation from the update element's timestamp, action and status attributes, and
 * builds a Plugin from the plugin element's attributes. characters fills the plugin's name, icon
 * and url. endElement hands the plugin to the Operation when an op element closes.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Operation;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UpdatePluginConfigParser extends XMLParser {
	/**
	 * State is shared across the SAX callbacks, and operation is what parse returns.
	 */
	Operation operation;
	Plugin plugin;

	public UpdatePluginConfigParser(InputStream is) {
		super(is);
	}

	@Override
	public Object parse() {
		try {
			// Errors are printed, and whatever Operation was built so far is returned, or null if
			// no update element was seen.
			parser.parse(is, this);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return operation;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.UPDATE.equals(localName)) {
			operation = new Operation();
			// The timestamp is parsed as a long and the status as an int, each with 0 as the
			// fallback.
			operation.setTimestamp(StringHelper.toLong(attributes
					.getValue(XMLKeys.TIME_STAMP), 0L));
			operation.setAction(attributes.getValue(XMLKeys.ACTION));
			operation.setStatus(StringHelper.toInt(attributes.getValue(XMLKeys.STATUS),0));
		} else if (XMLKeys.PLUGIN.equals(localName)) {
			plugin = new Plugin();
			if ("APP".equals(attributes.getValue(XMLKeys.TYPE))) {
				plugin.setType("APP");
			} else if ("URL".equals(attributes.getValue(XMLKeys.TYPE))) {
				plugin.setType("URL");
			}
			plugin.setFixed(StringHelper.toInt(attributes.getValue(XMLKeys.FIXED), 0));
			plugin.setVersion(attributes.getValue(XMLKeys.VERSION));
			plugin.setAuthorizable(StringHelper.toInt(attributes.getValue(XMLKeys.AUTH), 0));
			plugin.setCategory(attributes.getValue(XMLKeys.CID));
			plugin.setID(attributes.getValue(XMLKeys.ID));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// The title element fills the plugin name here, whereas the source parser reads a name
		// element for it.
		if (XMLKeys.TITLE.equals(tag)) {
			plugin.setName(text);
		} else if (XMLKeys.ICON.equals(tag)) {
			plugin.setIconUrl(text);
		} else if (XMLKeys.URL.equals(tag)) {
			plugin.setUrl(text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// The Operation's result is set only when op closes, and it carries whichever plugin was
		// started last.
		if (XMLKeys.OP.equals(localName)) {
			operation.setResult(plugin);
		}
	}

	
}
