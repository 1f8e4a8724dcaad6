package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.util.StringHelper;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the answer to sharing a file with a user: shareFileResult(code) with a message and, on
 * success, the new share as a shareFile element, which becomes the ShareFile result.
 * A shareFile element holds the file's id, name, size and url, the user (the one it is shared with), the share
 * time, the share state (notread, readed, cancel or notice) and the share type. Code and message
 * are read by ContentDeleteParser.
 */
public class ShareFileParser extends ContentDeleteParser {

	public ShareFileParser(InputStream is) {
		this(is, XMLKeys.SHAREFILERESULT);
	}

	/** For the answers of the same form under another root element (resultTag). */
	protected ShareFileParser(InputStream is, String resultTag) {
		super(is, resultTag);
	}

	ShareFile shareFile;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A shareFile element starts a new share, and the fields below are filled by child tag
		// name.
		if (ShareFile.TAG.equals(localName)) {
			shareFile = new ShareFile();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Outside a shareFile element, the code and message are left to ContentDeleteParser.
		if (shareFile == null) {
			return;
		} else if (XMLKeys.ID.equals(tag)) {
			// Values are kept as read, without the trim the category parsers apply.
			shareFile.setId(text);
		} else if (XMLKeys.NAME.equals(tag)) {
			shareFile.setName(text);
		} else if (XMLKeys.SIZE.equals(tag)) {
			// A size that is not a number becomes the fallback 0.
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
		// The share is handed on when its element closes, then cleared so later tags are not read
		// into it.
		if (ShareFile.TAG.equals(localName) && shareFile != null) {
			addShareFile(shareFile);
			shareFile = null;
		}
	}

	/** Takes a finished shareFile element: here it becomes the result. */
	void addShareFile(ShareFile file) {
		datas.setResult(file);
	}
}
