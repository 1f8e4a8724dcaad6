package com.su2.apkRun.reflect;

import android.content.res.AssetManager;

/**
 * 为一个APK路径创建AssetManager（隐藏的构造器与addAssetPath），供创建插件Resources使用。
 */
public final class PathResolver extends ReflectHelper {

	public PathResolver() {
		// No ClassLoader is given, so the class is loaded through ReflectHelper's own loader.
		bindClass("android.content.res.AssetManager");
	}

	public final AssetManager resolve(String apkPath) {
		AssetManager assets = (AssetManager) newInstance(null, null);
		// The return value of addAssetPath is ignored, and the AssetManager is returned either
		// way.
		invokeMethod(assets, "addAssetPath", new Class[] {String.class}, new Object[] {apkPath});
		return assets;
	}
}
