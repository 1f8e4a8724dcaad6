package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.SpaceSize;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the used space answer: spaceState(code) with a message and one space element per space
 * type (type name as in Space, total size, used size), read as in FileSizeJudgeParser. The result
 * is a ResultData whose result is the list of SpaceSize.
 */
public class GetUsedSpaceParser extends FileSizeJudgeParser {

	public GetUsedSpaceParser(InputStream is) {
		super(is, XMLKeys.SPACESTATE);
	}

	ArrayList<SpaceSize> spaceSizes;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (resultTag.equals(localName)) {
			spaceSizes = new ArrayList<SpaceSize>();
			datas.setResult(spaceSizes);
		}
	}

	@Override
	void addSpaceSize(SpaceSize size) {
		spaceSizes.add(size);
		spaceSize = null;
	}
}
