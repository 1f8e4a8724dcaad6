package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the root directory answer: homeDir(code) with a message and one content element per root
 * folder (its type tells the space, photo or backup folder). Each content holds a file or dir
 * marker and the entry's id, name, size, url, type, share, attributes, created and modified.
 */
public class GetRootDirParser extends XMLParser {

	public GetRootDirParser(InputStream is) {
		super(is);
	}

	ResultData datas;
	SpaceFile spaceFile;
	ArrayList<SpaceFile> spaceFiles;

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
		if (XMLKeys.HOMEDIR.equals(localName)) {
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
			// The list is made with its first entry, so an empty answer leaves the result null.
			if (spaceFiles == null) {
				spaceFiles = new ArrayList<SpaceFile>();
				datas.setResult(spaceFiles);
			}
			spaceFiles.add(spaceFile);
			datas.add(spaceFile);
			spaceFile = null;
		}
	}
}
