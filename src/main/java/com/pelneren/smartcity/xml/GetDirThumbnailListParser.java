package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.data.Thumbnail;
import com.pelneren.util.StringHelper;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses one page of a directory's thumbnails: thumbnailList(code) with a message, the url of the
 * next page (next) and one thumbnail element per picture. A thumbnail holds the id of the file it
 * shows and, as a content element, the thumbnail image file (its id, name, size and url), which
 * becomes the Thumbnail's source. Code and message are read by ContentDeleteParser.
 */
public class GetDirThumbnailListParser extends ContentDeleteParser {

	public GetDirThumbnailListParser(InputStream is) {
		super(is, XMLKeys.THUMBNAILLIST);
	}

	ArrayList<Thumbnail> thumbnails;
	Thumbnail thumbnail;
	SpaceFile source;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.THUMBNAIL.equals(localName)) {
			thumbnail = new Thumbnail();
		} else if (thumbnail == null) {
			return;
		} else if (XMLKeys.CONTENT.equals(localName)) {
			source = new SpaceFile();
		} else if (XMLKeys.FILE.equals(localName)) {
			(source != null ? source : thumbnail).setDectionary(false);
		} else if (XMLKeys.DIR.equals(localName)) {
			(source != null ? source : thumbnail).setDectionary(true);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (XMLKeys.NEXT.equals(tag)) {
			datas.setNext(text);
		} else if (thumbnail == null) {
			return;
		}
		// Inside content the values belong to the thumbnail image, outside it to the thumbnail.
		SpaceFile file = source != null ? source : thumbnail;
		if (XMLKeys.ID.equals(tag)) {
			file.setId(text);
		} else if (XMLKeys.NAME.equals(tag)) {
			file.setName(text);
		} else if (XMLKeys.SIZE.equals(tag)) {
			file.setSize(StringHelper.toInt(text, 0));
		} else if (XMLKeys.URL.equals(tag)) {
			file.setUrl(text);
		} else if (XMLKeys.TYPE.equals(tag)) {
			file.setType(text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (XMLKeys.CONTENT.equals(localName) && source != null) {
			thumbnail.setSource(source);
			source = null;
		} else if (XMLKeys.THUMBNAIL.equals(localName) && thumbnail != null) {
			// The list is made with its first entry, so an empty answer leaves the result null.
			if (thumbnails == null) {
				thumbnails = new ArrayList<Thumbnail>();
				datas.setResult(thumbnails);
			}
			thumbnails.add(thumbnail);
			datas.add(thumbnail);
			thumbnail = null;
		}
	}
}
