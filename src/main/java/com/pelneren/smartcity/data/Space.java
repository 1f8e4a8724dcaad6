/*
 * Defines the integer codes and string names for data types, file types, share states and
 * operation results, and converts between them. getDataType and getDataTypeToString translate data
 * types in both directions, and getShareState maps state names to codes. Each lookup is an exact,
 * case-sensitive string match with a fallback value instead of an exception.
 */
package com.pelneren.smartcity.data;

public class Space {

	/**
	 * Data type codes run from -1 to 5, and each has a matching name constant below.
	 */
	public static final int DATA_TYPE_ALL = -1;
	public static final int DATA_TYPE_MAILLIST = 0;
	public static final int DATA_TYPE_SMS = 1;
	public static final int DATA_TYPE_RING = 2;
	public static final int DATA_TYPE_WALLPAPER = 3;
	public static final int DATA_TYPE_PHOTO = 4;
	public static final int DATA_TYPE_SPACE = 5;
	public static final String DATA_TYPE_NAME_ALL = "all";
	public static final String DATA_TYPE_NAME_MAILLIST = "maillist";
	public static final String DATA_TYPE_NAME_SMS = "sms";
	public static final String DATA_TYPE_NAME_RING = "ring";
	public static final String DATA_TYPE_NAME_WALLPAPER = "wallpaper";
	public static final String DATA_TYPE_NAME_PHOTO = "photo";
	public static final String DATA_TYPE_NAME_SPACE = "space";

	/**
	 * File type names have no integer counterparts and no conversion method here.
	 */
	public static final String FILE_TYPE_NAME_ALL = "all";
	public static final String FILE_TYPE_NAME_FILE = "file";
	public static final String FILE_TYPE_NAME_DIR = "dir";

	/**
	 * Share state codes run from 0 to 3. ShareFile stores these values.
	 */
	public static final int SHARE_STATE_NOTREAD = 0;
	public static final int SHARE_STATE_READED = 1;
	public static final int SHARE_STATE_CANCEL = 2;
	public static final int SHARE_STATE_NOTICE = 3;
	public static final String SHARE_STATE_NAME_NOTREAD = "notread";
	public static final String SHARE_STATE_NAME_READED = "readed";
	public static final String SHARE_STATE_NAME_CANCEL = "cancel";
	public static final String SHARE_STATE_NAME_NOTICE = "notice";

	/**
	 * Result codes are -1 for unauthorized, 0 for success, and multiples of 100 for each failing
	 * operation, from 100 up to 1600. getShareState also reuses -1 as its result for an unknown
	 * name.
	 */
	public static final int UNAUTHORIZED = -1;
	public static final int SUCCESS = 0;
	public static final int GET_BACKUP_TIME_FAIL = 100;
	public static final int GET_USED_SPACE_FAIL = 200;
	public static final int UPLOAD_BACKUP_INFO_FAIL = 300;
	public static final int GET_BACKUP_INFO_FAIL = 400;
	public static final int GET_ROOT_DIR_FAIL = 500;
	public static final int GET_DIR_INFO_FAIL = 600;
	public static final int FILE_SIZE_JUDGE_FAIL = 700;
	public static final int UPLOAD_FILE_FAIL = 800;
	public static final int DIR_CREATING_FAIL = 900;
	public static final int CONTENT_DELETE_FAIL = 1000;
	public static final int NAME_UPDATE_FAIL = 1100;
	public static final int GET_DIR_THUMBNAIL_LIST_FAIL = 1200;
	public static final int SHARE_FIAL_FAIL = 1300;
	public static final int GET_SHARE_USER_LIST_FAIL = 1400;
	public static final int GET_SHARE_LIST_FAIL = 1500;
	public static final int SHARE_UPDATE_FAIL = 1600;

	
	/**
	 * Every unrecognised name falls to DATA_TYPE_SPACE (5). This includes "space" itself, the
	 * empty string and any differently cased name. For example, "ring" gives 2, while "Ring" or
	 * "video" gives 5. A null name throws NullPointerException.
	 */
	public static int getDataType(String dataTypeName){
		int dataType;
		if (dataTypeName.equals(DATA_TYPE_NAME_ALL)) {
			dataType = DATA_TYPE_ALL;
		} else if (dataTypeName.equals(DATA_TYPE_NAME_MAILLIST)) {
			dataType = DATA_TYPE_MAILLIST;
		} else if (dataTypeName.equals(DATA_TYPE_NAME_SMS)) {
			dataType = DATA_TYPE_SMS;	
		} else if (dataTypeName.equals(DATA_TYPE_NAME_RING)) {
			dataType = DATA_TYPE_RING;	
		} else if (dataTypeName.equals(DATA_TYPE_NAME_WALLPAPER)) {
			dataType = DATA_TYPE_WALLPAPER;
		} else if (dataTypeName.equals(DATA_TYPE_NAME_PHOTO)) {
			dataType = DATA_TYPE_PHOTO;
		} else {
			dataType = DATA_TYPE_SPACE;
		}
		return dataType;
	}
	
	/**
	 * Codes outside -1 to 5 fall back to "all". The round trip is therefore not exact for them:
	 * getDataType(getDataTypeToString(9)) returns -1.
	 */
	public static String getDataTypeToString(int dataType){
		String dataTypeName;
		switch (dataType) {
		case DATA_TYPE_ALL:
			dataTypeName = DATA_TYPE_NAME_ALL;
			break;
		case DATA_TYPE_MAILLIST:
			dataTypeName = DATA_TYPE_NAME_MAILLIST;
			break;
		case DATA_TYPE_SMS:
			dataTypeName = DATA_TYPE_NAME_SMS;
			break;
		case DATA_TYPE_RING:
			dataTypeName = DATA_TYPE_NAME_RING;
			break;
		case DATA_TYPE_WALLPAPER:
			dataTypeName = DATA_TYPE_NAME_WALLPAPER;
			break;
		case DATA_TYPE_PHOTO:
			dataTypeName = DATA_TYPE_NAME_PHOTO;
			break;
		case DATA_TYPE_SPACE:
			dataTypeName = DATA_TYPE_NAME_SPACE;
			break;
		default:
			dataTypeName = DATA_TYPE_NAME_ALL;
			break;
		}
		return dataTypeName;
	}
	
	/**
	 * "readed" gives 1, while any other unlisted name gives UNAUTHORIZED (-1). A null argument
	 * throws NullPointerException.
	 */
	public static int getShareState(String shareStateName){
		int shareState;
		if (shareStateName.equals(SHARE_STATE_NAME_NOTREAD)) {
			shareState = SHARE_STATE_NOTREAD;
		} else if (shareStateName.equals(SHARE_STATE_NAME_READED)) {
			shareState = SHARE_STATE_READED;
		} else if (shareStateName.equals(SHARE_STATE_NAME_CANCEL)) {
			shareState = SHARE_STATE_CANCEL;
		} else if (shareStateName.equals(SHARE_STATE_NAME_NOTICE)) {
			shareState = SHARE_STATE_NOTICE;
		} else {
			shareState = UNAUTHORIZED;
		}
		return shareState;
	}
		
}
