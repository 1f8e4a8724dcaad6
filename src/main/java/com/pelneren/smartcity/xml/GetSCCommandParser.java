package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.BgPushData;
import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.SCCommand;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the city's commands (GetSCCommand): <sccommands><interval>seconds</interval>
 * <background id><message>text</message><rsses><rss id type fixed><title/><icon/><url/></rss>
 * </rsses><plugins><plugin id type version fixed cid auth><name/><icon/><url/><size/></plugin>
 * </plugins></background><client id version minimum><size/><package/><updateMsg/></client>
 * <smshook><number/></smshook></sccommands>; every part but the root may be missing.
 */
public class GetSCCommandParser extends XMLParser {
	SCCommand command;
	BgPushData bgPushData;
	Client client;
	Plugin plugin;
	RSS rss;
	ArrayList<String> smsNumbers;

	public GetSCCommandParser(InputStream is) {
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
		// Null when no sccommands element was read.
		return command;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.SCCOMMANDS.equals(localName)) {
			command = new SCCommand();
		} else if (XMLKeys.BACKGROUND.equals(localName)) {
			bgPushData = new BgPushData();
			bgPushData.setId(attributes.getValue(XMLKeys.ID));
		} else if (XMLKeys.RSS.equals(localName)) {
			rss = newRss(attributes);
		} else if (XMLKeys.PLUGIN.equals(localName)) {
			plugin = newPlugin(attributes);
		} else if (XMLKeys.CLIENT.equals(localName)) {
			client = GetCommandParser.newClient(attributes);
		} else if (XMLKeys.SMS_HOOK.equals(localName)) {
			smsNumbers = new ArrayList<String>();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (command != null) {
			String value = text.trim();
			if (rss != null) {
				if (XMLKeys.RSS.equals(localName)) {
					bgPushData.getRsses().add(rss);
					rss = null;
				} else {
					setRssValue(rss, localName, value);
				}
			} else if (plugin != null) {
				if (XMLKeys.PLUGIN.equals(localName)) {
					bgPushData.getPlugins().add(plugin);
					plugin = null;
				} else {
					setPluginValue(plugin, localName, value);
				}
			} else if (client != null) {
				if (XMLKeys.SIZE.equals(localName)) {
					client.setSize(StringHelper.toLong(value, 0L));
				} else if (XMLKeys.PACKAGE.equals(localName)) {
					client.setUrl(value);
				} else if (XMLKeys.UPDATE_MSG.equals(localName)) {
					client.setUpdates(value);
				} else if (XMLKeys.CLIENT.equals(localName)) {
					command.setClient(client);
					client = null;
				}
			} else if (bgPushData != null && XMLKeys.MESSAGE.equals(localName)) {
				bgPushData.setMessage(value);
			} else if (XMLKeys.BACKGROUND.equals(localName)) {
				command.setBgPushData(bgPushData);
				bgPushData = null;
			} else if (XMLKeys.INTERVAL.equals(localName)) {
				command.setInterval(StringHelper.toLong(value, 0L));
			} else if (smsNumbers != null && XMLKeys.NUMBER.equals(localName)) {
				smsNumbers.add(value);
			} else if (XMLKeys.SMS_HOOK.equals(localName)) {
				command.setSMSNumbers(smsNumbers);
				smsNumbers = null;
			}
		}
		super.endElement(uri, localName, qName);
	}

	/** A plugin with the attributes of a plugin element (id, type, version, fixed, cid, auth). */
	static Plugin newPlugin(Attributes attributes) {
		Plugin plugin = new Plugin();
		plugin.setID(attributes.getValue(XMLKeys.ID));
		plugin.setType(attributes.getValue(XMLKeys.TYPE));
		plugin.setVersion(attributes.getValue(XMLKeys.VERSION));
		plugin.setFixed(StringHelper.toInt(attributes.getValue(XMLKeys.FIXED), 0));
		plugin.setCategory(attributes.getValue(XMLKeys.CID));
		plugin.setAuthorizable(StringHelper.toInt(attributes.getValue(XMLKeys.AUTH), 0));
		return plugin;
	}

	/** An RSS with the attributes of an rss element (id, type, fixed). */
	static RSS newRss(Attributes attributes) {
		RSS rss = new RSS();
		rss.setID(attributes.getValue(XMLKeys.ID));
		rss.setType(StringHelper.toInt(attributes.getValue(XMLKeys.TYPE), 0));
		rss.setFixed(StringHelper.toInt(attributes.getValue(XMLKeys.FIXED), 0));
		return rss;
	}

	/** Puts the value of an element of a plugin element (name, icon, url or size) into the plugin. */
	static void setPluginValue(Plugin plugin, String name, String value) {
		if (XMLKeys.NAME.equals(name)) {
			plugin.setName(value);
		} else if (XMLKeys.ICON.equals(name)) {
			plugin.setIconUrl(value);
		} else if (XMLKeys.URL.equals(name)) {
			plugin.setUrl(value);
		} else if (XMLKeys.SIZE.equals(name)) {
			plugin.setSize(StringHelper.toLong(value, 0L));
		}
	}

	/** Puts the value of an element of an rss element (title, icon or url) into the RSS. */
	static void setRssValue(RSS rss, String name, String value) {
		if (XMLKeys.TITLE.equals(name)) {
			rss.setName(value);
		} else if (XMLKeys.ICON.equals(name)) {
			rss.setIconUrl(value);
		} else if (XMLKeys.URL.equals(name)) {
			rss.setUrl(value);
		}
	}
}
