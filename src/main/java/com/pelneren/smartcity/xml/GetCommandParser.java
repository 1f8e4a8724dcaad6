package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.data.Command;
import com.pelneren.smartcity.data.Notice;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the server's commands (GetCommand): <commands><interval>seconds</interval>
 * <client id version minimum><size/><package/><updateMsg/></client>
 * <message id show><text/><icon/><url/></message><smshook><number/></smshook></commands>;
 * every part but the root may be missing.
 */
public class GetCommandParser extends XMLParser {
	Command command;
	Client client;
	Notice notice;
	ArrayList<String> smsNumbers;

	public GetCommandParser(InputStream is) {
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
		// Null when no commands element was read.
		return command;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.COMMANDS.equals(localName)) {
			command = new Command();
		} else if (XMLKeys.CLIENT.equals(localName)) {
			client = newClient(attributes);
		} else if (XMLKeys.MESSAGE.equals(localName)) {
			notice = new Notice();
			notice.setID(attributes.getValue(XMLKeys.ID));
			notice.setTimes(StringHelper.toInt(attributes.getValue(XMLKeys.SHOW), 0));
		} else if (XMLKeys.SMS_HOOK.equals(localName)) {
			smsNumbers = new ArrayList<String>();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (command != null) {
			String value = text.trim();
			if (XMLKeys.INTERVAL.equals(localName)) {
				command.setInterval(StringHelper.toLong(value, 0L));
			} else if (client != null && XMLKeys.SIZE.equals(localName)) {
				client.setSize(StringHelper.toLong(value, 0L));
			} else if (client != null && XMLKeys.PACKAGE.equals(localName)) {
				client.setUrl(value);
			} else if (client != null && XMLKeys.UPDATE_MSG.equals(localName)) {
				client.setUpdates(value);
			} else if (XMLKeys.CLIENT.equals(localName)) {
				command.setClient(client);
				client = null;
			} else if (notice != null && XMLKeys.TEXT.equals(localName)) {
				notice.setContent(value);
			} else if (notice != null && XMLKeys.ICON.equals(localName)) {
				notice.setIconUrl(value);
			} else if (notice != null && XMLKeys.URL.equals(localName)) {
				notice.setUrl(value);
			} else if (XMLKeys.MESSAGE.equals(localName)) {
				command.setNotice(notice);
				notice = null;
			} else if (smsNumbers != null && XMLKeys.NUMBER.equals(localName)) {
				smsNumbers.add(value);
			} else if (XMLKeys.SMS_HOOK.equals(localName)) {
				command.setSMSNumbers(smsNumbers);
				smsNumbers = null;
			}
		}
		super.endElement(uri, localName, qName);
	}

	/** A client with the attributes of a client element (id, version, minimum). */
	static Client newClient(Attributes attributes) {
		Client client = new Client();
		client.setID(attributes.getValue(XMLKeys.ID));
		client.setVersion(attributes.getValue(XMLKeys.VERSION));
		client.setMinVersion(attributes.getValue(XMLKeys.MINIMUM));
		return client;
	}
}
