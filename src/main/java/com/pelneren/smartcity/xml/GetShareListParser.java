package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ShareFile;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Parses one page of the files others shared with the user: shareFileList(code) with a message,
 * the url of the next page (next) and one shareFile element per share.
 * A shareFile element holds the file's id, name, size and url, the user (who shared it), the share
 * time, the share state (notread, readed, cancel or notice) and the share type; it is read as in
 * ShareFileParser and the result is the list of them.
 */
public class GetShareListParser extends ShareFileParser {

	public GetShareListParser(InputStream is) {
		this(is, XMLKeys.SHAREFILELIST);
	}

	/** For the lists of the same form under another root element (resultTag). */
	protected GetShareListParser(InputStream is, String resultTag) {
		super(is, resultTag);
	}

	ArrayList<ShareFile> shareFiles;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (XMLKeys.NEXT.equals(tag)) {
			datas.setNext(text);
		}
	}

	@Override
	void addShareFile(ShareFile file) {
		// The list is made with its first entry, so an empty answer leaves the result null.
		if (shareFiles == null) {
			shareFiles = new ArrayList<ShareFile>();
			datas.setResult(shareFiles);
		}
		shareFiles.add(file);
		datas.add(file);
	}
}
