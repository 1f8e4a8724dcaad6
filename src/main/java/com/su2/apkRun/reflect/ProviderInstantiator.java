package com.su2.apkRun.reflect;

import android.content.ContentProvider;

/**
 * 由插件ClassLoader按类名创建插件声明的ContentProvider。
 */
public final class ProviderInstantiator extends ReflectHelper {

	private ContentProvider provider = null;

	public ProviderInstantiator(ClassLoader classLoader) {
		super(classLoader);
	}

	public final void load() {
		// Only constructs the object; nothing here attaches it to a context. setClassName must be
		// called first.
		provider = (ContentProvider) newInstance(null, null);
	}

	public final ContentProvider getProvider() {
		return provider;
	}
}
