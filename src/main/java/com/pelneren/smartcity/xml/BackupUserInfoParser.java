package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Backup;
import com.pelneren.smartcity.data.Space;
import com.pelneren.util.StringHelper;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the answer to one uploaded backup part: uploadBackupResult(code) with a message; after
 * the last part the stored backup comes as a backup element (type name as in Space, url, time,
 * size and the os that made it), which becomes the Backup result. Code and message are read by
 * ContentDeleteParser.
 */
public class BackupUserInfoParser extends ContentDeleteParser {

	public BackupUserInfoParser(InputStream is) {
		this(is, XMLKeys.UPLOADBACKUPRESULT);
	}

	/** For the answers of the same form under another root element (resultTag). */
	protected BackupUserInfoParser(InputStream is, String resultTag) {
		super(is, resultTag);
	}

	/**
	 * Set only between a backup element's start and end, so text outside it is ignored.
	 */
	Backup backup;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (XMLKeys.BACKUP.equals(localName)) {
			backup = new Backup();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several calls; each call sets the field again, so
		// the last call's text stays.
		super.characters(ch, start, length);
		if (backup == null) {
			return;
		} else if (XMLKeys.TYPE.equals(tag)) {
			backup.setType(Space.getDataType(text));
		} else if (XMLKeys.URL.equals(tag)) {
			backup.setUrl(text);
		} else if (XMLKeys.TIME.equals(tag)) {
			backup.setTime(text);
		} else if (XMLKeys.SIZE.equals(tag)) {
			// A size that is not a number becomes 0.
			backup.setSize(StringHelper.toInt(text, 0));
		} else if (XMLKeys.OS.equals(tag)) {
			// Case is ignored; any other os value, empty included, marks the backup as not
			// android.
			backup.setAndroid("android".equalsIgnoreCase(text));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (XMLKeys.BACKUP.equals(localName) && backup != null) {
			addBackup(backup);
			// Cleared so later text cannot be written into a finished backup.
			backup = null;
		}
	}

	/** Takes a finished backup element: here it becomes the result. */
	void addBackup(Backup finished) {
		// The backup element must lie inside the root, whose start creates datas. Each finished
		// backup replaces the previous result, so only the last is kept.
		datas.setResult(finished);
	}
}
