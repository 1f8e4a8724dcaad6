package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses one page of the files others shared with the user: shareFileList(code) with a message,
 * the url of the next page (next) and one shareFile element per share.
 * A shareFile element holds the file's id, name, size and url, the user (who shared it), the share
 * time, the share state (notread, readed, cancel or notice) and the share type.
 */
public class GetShareListParser extends XMLParser {

	public GetShareListParser(InputStream is) {
		super(is);
	}

	ResultData datas;
	ShareFile shareFile;
	ArrayList<ShareFile> shareFiles;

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
		if (XMLKeys.SHAREFILELIST.equals(localName)) {
			datas = new ResultData();
			datas.setCode(StringHelper.toInt(attributes.getValue(XMLKeys.CODE), -1));
		} else if (ShareFile.TAG.equals(localName)) {
			shareFile = new ShareFile();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (XMLKeys.MESSAGE.equals(tag)) {
			datas.setMessage(text);
		} else if (XMLKeys.NEXT.equals(tag)) {
			datas.setNext(text);
		} else if (shareFile == null) {
			return;
		} else if (XMLKeys.ID.equals(tag)) {
			shareFile.setId(text);
		} else if (XMLKeys.NAME.equals(tag)) {
			shareFile.setName(text);
		} else if (XMLKeys.SIZE.equals(tag)) {
			shareFile.setSize(StringHelper.toInt(text, 0));
		} else if (XMLKeys.URL.equals(tag)) {
			shareFile.setUrl(text);
		} else if (XMLKeys.USER.equals(tag)) {
			shareFile.setShareUser(text);
		} else if (XMLKeys.TIME.equals(tag)) {
			shareFile.setShareTime(text);
		} else if (XMLKeys.STATE.equals(tag)) {
			shareFile.setShareState(text);
		} else if (XMLKeys.TYPE.equals(tag)) {
			shareFile.setShareType(text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (ShareFile.TAG.equals(localName) && shareFile != null) {
			// The list is made with its first entry, so an empty answer leaves the result null.
			if (shareFiles == null) {
				shareFiles = new ArrayList<ShareFile>();
				datas.setResult(shareFiles);
			}
			shareFiles.add(shareFile);
			datas.add(shareFile);
			shareFile = null;
		}
	}
}
