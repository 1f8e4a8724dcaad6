package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.Backup;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses the user's stored backups: backupStateList(code) with a message and one backup element
 * per stored type (type name as in Space, url, time, size and the os that made it), read as in
 * BackupUserInfoParser. The result is the list of Backup; it stays null when the user has none.
 */
public class GetUserBackupParser extends BackupUserInfoParser {

	public GetUserBackupParser(InputStream is) {
		super(is, XMLKeys.BACKUPSTATELIST);
	}

	ArrayList<Backup> backups;

	@Override
	void addBackup(Backup finished) {
		// The list is made and handed to datas with the first backup, so the result stays null
		// until one arrives.
		if (backups == null) {
			backups = new ArrayList<Backup>();
			datas.setResult(backups);
		}
		backups.add(finished);
	}
}
