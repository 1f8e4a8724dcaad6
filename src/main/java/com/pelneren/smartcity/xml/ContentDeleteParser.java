package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the answer to the deletion of a file or folder: deleteContentResult(code) with a
 * message. The other cloud answers have this form under their own root element, with their
 * entries added; their parsers extend this one.
 */
public class ContentDeleteParser extends XMLParser {

	public ContentDeleteParser(InputStream is) {
		this(is, XMLKeys.DELETECONTENTRESULT);
	}

	/** For the answers of the same form under another root element (resultTag). */
	protected ContentDeleteParser(InputStream is, String resultTag) {
		super(is);
		this.resultTag = resultTag;
	}

	/** Name of the root element, which carries the code. */
	final String resultTag;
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
		// Null when the root element was never read.
		return datas;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (resultTag.equals(localName)) {
			datas = new ResultData();
			// A missing or non-numeric code becomes -1.
			datas.setCode(StringHelper.toInt(attributes.getValue(XMLKeys.CODE), -1));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// SAX may split the message over several calls; each call sets it again, so the last
		// call's text stays.
		if (XMLKeys.MESSAGE.equals(tag)) {
			// The message must lie inside the root element, whose start creates datas.
			datas.setMessage(text);
		}
	}
}
