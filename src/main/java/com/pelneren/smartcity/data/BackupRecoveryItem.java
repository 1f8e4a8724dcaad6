/*
 * Models one row of a backup or restore list: its type, name, icon and checked/enabled flags, plus
 * the pieces the display text is built from. getBackupContent joins the item count with
 * backupText. getRecoveryContent and getBackupTimeContent join the time label with the stored
 * time, and fall back to fixed messages when data is missing.
 */
package com.pelneren.smartcity.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class BackupRecoveryItem {
	Bitmap icon;
	int type;
	String name;
	String backupText;
	String backupOrRecoveryTime;
	String backupOrRecoveryTimeText;
	/**
	 * -1 marks a count that has not been supplied yet; until it is set to 0 or more,
	 * getBackupContent shows SEARCHING.
	 */
	int backupNum = -1;
	boolean isChecked;
	boolean isEnable;
	public static final int TYPE_CONTACTS = 0;// 通讯录
	public static final int TYPE_MSN = 1;// 短信
	public static final int TYPE_RING = 2;// 铃声
	public static final int TYPE_WALLPAPER = 3;// 壁纸
	public static final String TAG = "BackupOrRecoveryItem";
	public static final String NO_RECOVERY = "您还没有任何备份";
	public static final String SEARCHING = "正在扫描···";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBackupText() {
		return backupText;
	}

	public void setBackupText(String backupText) {
		this.backupText = backupText;
	}

	public String getBackupTime() {
		return backupOrRecoveryTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupOrRecoveryTime = backupTime;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public int getBackupNum() {
		return backupNum;
	}

	public void setBackupNum(int backupNum) {
		this.backupNum = backupNum;
	}

	public String getBackupTimeText() {
		return backupOrRecoveryTimeText;
	}

	public void setBackupTimeText(String backupTimeText) {
		this.backupOrRecoveryTimeText = backupTimeText;
	}

	/**
	 * Example: backupNum 25 gives "25" followed by backupText, while the default -1 gives
	 * SEARCHING.
	 */
	public String getBackupContent() {
		if (backupNum >= 0) {
			return String.valueOf(backupNum) + backupText;
		} else {
			return SEARCHING;
		}
	}

	/**
	 * Besides building text, this sets isEnable. With no stored time (null or empty) it sets false
	 * and returns NO_RECOVERY, otherwise it sets true, so calling it changes what isEnable
	 * reports.
	 */
	public String getRecoveryContent() {
		if (TextUtils.isEmpty(backupOrRecoveryTime)) {
			setEnable(false);
			return NO_RECOVERY;
		} else {
			setEnable(true);
			return backupOrRecoveryTimeText + backupOrRecoveryTime;
		}
	}

	/**
	 * Builds the same text as getRecoveryContent but leaves isEnable untouched, and returns an
	 * empty string when no time is stored.
	 */
	public String getBackupTimeContent() {
		if (TextUtils.isEmpty(backupOrRecoveryTime)) {
			return "";

		} else {
			return backupOrRecoveryTimeText + backupOrRecoveryTime;
		}
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
