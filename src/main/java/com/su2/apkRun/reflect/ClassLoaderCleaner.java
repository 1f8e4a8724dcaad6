package com.su2.apkRun.reflect;

import dalvik.system.DexFile;

import java.io.IOException;

/**
 * 关闭一个DexClassLoader已打开的dex文件（BaseDexClassLoader.pathList.dexElements[].dexFile），
 * 释放其对APK与优化目录的占用。
 */
public final class ClassLoaderCleaner extends ReflectHelper {

	private ClassLoader loader;

	public ClassLoaderCleaner(ClassLoader loader) {
		bindTarget(loader);
		this.loader = loader;
	}

	public final void clean() {
		// Each level is bound to its own runtime class, because these fields sit on different
		// objects. A missing field throws RuntimeException.
		Object pathList = readField(loader, "pathList");
		ReflectHelper pathListAccess = new ReflectHelper();
		pathListAccess.bindTarget(pathList);
		Object[] elements = (Object[]) pathListAccess.readField(pathList, "dexElements");
		if (elements == null) {
			return;
		}
		for (Object element : elements) {
			ReflectHelper elementAccess = new ReflectHelper();
			elementAccess.bindTarget(element);
			DexFile dexFile = (DexFile) elementAccess.readField(element, "dexFile");
			if (dexFile != null) {
				try {
					// A failure here is ignored, so the remaining elements are still closed.
					dexFile.close();
				} catch (IOException e) {
					// the file stays open until the loader is collected
				}
			}
		}
	}
}
