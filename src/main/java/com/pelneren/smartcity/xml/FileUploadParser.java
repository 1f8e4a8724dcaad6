package com.pelneren.smartcity.xml;

import java.io.InputStream;

/**
 * Parses the answer to one uploaded part: uploadFileResult(code) with a message; after the last
 * part the stored file comes as a content element, which becomes the SpaceFile result. The form is
 * that of DirCreateParser under another root element.
 */
public class FileUploadParser extends DirCreateParser {

	public FileUploadParser(InputStream is) {
		super(is, XMLKeys.UPLOADFILERESULT);
	}
}
