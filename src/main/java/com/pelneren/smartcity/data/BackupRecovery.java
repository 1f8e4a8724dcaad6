/*
 * Holds four item counts for backup and restore (contacts, messages, ringtones and wallpapers)
 * behind getters and setters. clear sets all four back to zero so the same holder can be reused.
 */
package com.pelneren.smartcity.data;

public class BackupRecovery {
	int contactsNum;
	int smsNum;
	int ringNum;// 铃声
	int wallpaperNum;// 壁纸

	public int getContactsNum() {
		return contactsNum;
	}

	public void setContactsNum(int contactsNum) {
		this.contactsNum = contactsNum;
	}

	public int getSmsNum() {
		return smsNum;
	}

	public void setSmsNum(int smsNum) {
		this.smsNum = smsNum;
	}

	public int getRingNum() {
		return ringNum;
	}

	public void setRingNum(int ringNum) {
		this.ringNum = ringNum;
	}

	public int getWallpaperNum() {
		return wallpaperNum;
	}

	public void setWallpaperNum(int wallpaperNum) {
		this.wallpaperNum = wallpaperNum;
	}

	public void clear() {
		wallpaperNum = 0;
		smsNum = 0;
		ringNum = 0;
		contactsNum = 0;
	}
}
