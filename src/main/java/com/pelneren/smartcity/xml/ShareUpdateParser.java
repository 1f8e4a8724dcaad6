package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the answer to a change of a share's state: shareUpdateResult(code) with a message.
 */
public class ShareUpdateParser extends XMLParser {

	public ShareUpdateParser(InputStream is) {
		super(is);
	}

	ResultData datas;

	@Override
	public Object parse() {
		try {
			parser.parse(is, this);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return datas;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.SHAREUPDATERESULT.equals(localName)) {
			datas = new ResultData();
			datas.setCode(StringHelper.toInt(attributes.getValue(XMLKeys.CODE), -1));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (XMLKeys.MESSAGE.equals(tag)) {
			datas.setMessage(text);
		}
	}
}
