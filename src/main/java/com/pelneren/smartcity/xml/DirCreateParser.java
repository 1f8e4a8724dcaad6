package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the answer to a folder creation: createDirResult(code) with a message and, on success, the
 * new folder as a content element, which becomes the SpaceFile result.
 */
public class DirCreateParser extends XMLParser {

	public DirCreateParser(InputStream is) {
		this(is, XMLKeys.CREATEDIRRESULT);
	}

	/** For the answers of the same form under another root element (resultTag). */
	protected DirCreateParser(InputStream is, String resultTag) {
		super(is);
		this.resultTag = resultTag;
	}

	/** Name of the root element, which carries the code. */
	final String resultTag;
	ResultData datas;
	SpaceFile spaceFile;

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
		if (resultTag.equals(localName)) {
			datas = new ResultData();
			datas.setCode(StringHelper.toInt(attributes.getValue(XMLKeys.CODE), -1));
		} else if (XMLKeys.CONTENT.equals(localName)) {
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
		if (XMLKeys.MESSAGE.equals(tag)) {
			datas.setMessage(text);
		} else if (spaceFile == null) {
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
