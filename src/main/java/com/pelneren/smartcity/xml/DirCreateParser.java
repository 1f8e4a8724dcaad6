package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.util.StringHelper;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the answer to a folder creation: createDirResult(code) with a message and, on success, the
 * new folder as a content element, which becomes the SpaceFile result. Code and message are read
 * by ContentDeleteParser.
 */
public class DirCreateParser extends ContentDeleteParser {

	public DirCreateParser(InputStream is) {
		this(is, XMLKeys.CREATEDIRRESULT);
	}

	/** For the answers of the same form under another root element (resultTag). */
	protected DirCreateParser(InputStream is, String resultTag) {
		super(is, resultTag);
	}

	SpaceFile spaceFile;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.CONTENT.equals(localName)) {
			spaceFile = new SpaceFile();
		} else if (spaceFile == null) {
			return;
		} else if (XMLKeys.FILE.equals(localName)) {
			spaceFile.setDectionary(false);
		} else if (XMLKeys.DIR.equals(localName)) {
			spaceFile.setDectionary(true);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (spaceFile == null) {
			return;
		} else if (XMLKeys.ID.equals(tag)) {
			spaceFile.setId(text);
		} else if (XMLKeys.NAME.equals(tag)) {
			spaceFile.setName(text);
		} else if (XMLKeys.SIZE.equals(tag)) {
			spaceFile.setSize(StringHelper.toInt(text, 0));
		} else if (XMLKeys.URL.equals(tag)) {
			spaceFile.setUrl(text);
		} else if (XMLKeys.TYPE.equals(tag)) {
			spaceFile.setType(text);
		} else if (XMLKeys.SHARE.equals(tag)) {
			spaceFile.setShare(StringHelper.toInt(text, 0));
		} else if (XMLKeys.ATTRIBUTES.equals(tag)) {
			spaceFile.setAttributes(text);
		} else if (XMLKeys.CREATED.equals(tag)) {
			spaceFile.setCreatedTime(text);
		} else if (XMLKeys.MODIFIED.equals(tag)) {
			spaceFile.setModifiedTime(text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (XMLKeys.CONTENT.equals(localName) && spaceFile != null) {
			addSpaceFile(spaceFile);
			spaceFile = null;
		}
	}

	/** Takes a finished content element: here it becomes the result. */
	void addSpaceFile(SpaceFile file) {
		datas.setResult(file);
	}
}
