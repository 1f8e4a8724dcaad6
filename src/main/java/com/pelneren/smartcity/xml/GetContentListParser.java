package com.pelneren.smartcity.xml;

import com.pelneren.util.StringHelper;

import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Parses one page of a directory's contents: contentList(code) with a message, the url of the next
 * page (next, none on the last page), the entry count and one content element per entry (file or
 * dir marker, id, name, size, url, type, share, attributes, created, modified). The entries are
 * read as in GetRootDirParser.
 */
public class GetContentListParser extends GetRootDirParser {

	public GetContentListParser(InputStream is) {
		super(is, XMLKeys.CONTENTLIST);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (XMLKeys.NEXT.equals(tag)) {
			datas.setNext(text);
		} else if (XMLKeys.COUNT.equals(tag) && spaceFile == null) {
			datas.setCount(StringHelper.toInt(text, 0));
		}
	}
}
