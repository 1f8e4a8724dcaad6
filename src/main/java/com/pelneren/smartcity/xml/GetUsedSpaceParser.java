package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.Space;
import com.pelneren.smartcity.data.SpaceSize;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the used space answer: spaceState(code) with a message and one space element per space
 * type (type name as in Space, total size, used size). The result is a ResultData whose result is
 * the list of SpaceSize.
 */
public class GetUsedSpaceParser extends XMLParser {

	public GetUsedSpaceParser(InputStream is) {
		super(is);
	}

	ResultData datas;
	ArrayList<SpaceSize> spaceSizes;
	SpaceSize spaceSize;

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
		if (XMLKeys.SPACESTATE.equals(localName)) {
			datas = new ResultData();
			datas.setCode(StringHelper.toInt(attributes.getValue(XMLKeys.CODE), -1));
			spaceSizes = new ArrayList<SpaceSize>();
			datas.setResult(spaceSizes);
		} else if (XMLKeys.SPACE.equals(localName)) {
			spaceSize = new SpaceSize();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (XMLKeys.MESSAGE.equals(tag)) {
			datas.setMessage(text);
		} else if (spaceSize == null) {
			return;
		} else if (XMLKeys.TYPE.equals(tag)) {
			spaceSize.setType(Space.getDataType(text));
		} else if (XMLKeys.SIZE.equals(tag)) {
			spaceSize.setSize(StringHelper.toInt(text, 0));
		} else if (XMLKeys.USED.equals(tag)) {
			spaceSize.setUsedSize(StringHelper.toInt(text, 0));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (XMLKeys.SPACE.equals(localName) && spaceSize != null) {
			spaceSizes.add(spaceSize);
			spaceSize = null;
		}
	}
}
