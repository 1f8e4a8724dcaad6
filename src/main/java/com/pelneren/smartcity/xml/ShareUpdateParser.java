package com.pelneren.smartcity.xml;

import java.io.InputStream;

/**
 * Parses the answer to a change of a share's state: shareUpdateResult(code) with a message, in
 * the form of ContentDeleteParser.
 */
public class ShareUpdateParser extends ContentDeleteParser {

	public ShareUpdateParser(InputStream is) {
		// The root element name is the only difference from ContentDeleteParser.
		super(is, XMLKeys.SHAREUPDATERESULT);
	}
}
