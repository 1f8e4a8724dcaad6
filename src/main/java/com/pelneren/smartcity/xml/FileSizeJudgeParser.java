package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Space;
import com.pelneren.smartcity.data.SpaceSize;
import com.pelneren.util.StringHelper;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the space check made before an upload: spaceJudgeResult(code) with a message and, when
 * the file fits, a space element (total and used size) that becomes the SpaceSize result. A
 * refusal (space not enough) is only a negative code. Code and message are read by
 * ContentDeleteParser.
 */
public class FileSizeJudgeParser extends ContentDeleteParser {

	public FileSizeJudgeParser(InputStream is) {
		this(is, XMLKeys.SPACEJUDGERESULT);
	}

	/** For the answers of the same form under another root element (resultTag). */
	protected FileSizeJudgeParser(InputStream is, String resultTag) {
		super(is, resultTag);
	}

	SpaceSize spaceSize;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.SPACE.equals(localName)) {
			spaceSize = new SpaceSize();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (spaceSize == null) {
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
			addSpaceSize(spaceSize);
		}
	}

	/** Takes a finished space element: here it becomes the result. */
	void addSpaceSize(SpaceSize size) {
		datas.setResult(size);
	}
}
