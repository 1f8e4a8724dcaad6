package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.SpaceFile;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses the root directory answer: homeDir(code) with a message and one content element per root
 * folder (its type tells the space, photo or backup folder). Each content holds a file or dir
 * marker and the entry's id, name, size, url, type, share, attributes, created and modified, read
 * as in DirCreateParser; the result is the list of them.
 */
public class GetRootDirParser extends DirCreateParser {

	public GetRootDirParser(InputStream is) {
		this(is, XMLKeys.HOMEDIR);
	}

	/** For the lists of the same form under another root element (resultTag). */
	protected GetRootDirParser(InputStream is, String resultTag) {
		super(is, resultTag);
	}

	ArrayList<SpaceFile> spaceFiles;

	@Override
	void addSpaceFile(SpaceFile file) {
		// The list is made with its first entry, so an empty answer leaves the result null.
		if (spaceFiles == null) {
			spaceFiles = new ArrayList<SpaceFile>();
			datas.setResult(spaceFiles);
		}
		spaceFiles.add(file);
		datas.add(file);
	}
}
