/*
 * Returns the name of this class's own Java package at run time.
 */
package com.su2.apkRun;

/**
 * 返回包名 
 */
public class PackageNameUtil {

	public static String getPackageName() {
		return PackageNameUtil.class.getPackage().getName();
	}
}
