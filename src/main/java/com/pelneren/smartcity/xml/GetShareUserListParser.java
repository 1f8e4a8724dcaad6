package com.pelneren.smartcity.xml;

import java.io.InputStream;

/**
 * Parses one page of the users a file is shared with: shareUserList(code) with a message, the url
 * of the next page (next) and one shareFile element per share, in the form of GetShareListParser.
 * A shareFile element holds the file's id, name, size and url, the user (the one it is shared with), the share
 * time, the share state (notread, readed, cancel or notice) and the share type.
 */
public class GetShareUserListParser extends GetShareListParser {

	public GetShareUserListParser(InputStream is) {
		super(is, XMLKeys.SHAREUSERLIST);
	}
}
