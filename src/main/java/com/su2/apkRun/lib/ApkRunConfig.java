/*
 * Settings ApkRuner copies into its storage and runtime configuration; the three flags default to
 * true.
 */
package com.su2.apkRun.lib;

public class ApkRunConfig {

	
	public String mAppCodePath;
	
	public String mAppCodeInterPath;
	
	public String mAppDataPath;
	
	public String mActionSysID;
	
	public boolean mIsCancelNotification = true;
	
	public boolean mIsMaskShortcut = true;
	
	public boolean mIsFilterClassLoader = true;
	
}
