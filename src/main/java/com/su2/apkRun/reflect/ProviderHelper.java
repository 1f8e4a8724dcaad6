package com.su2.apkRun.reflect;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;

/**
 * 调用被包装ContentResolver受保护的Provider获取与释放方法。
 */
public final class ProviderHelper extends ReflectHelper {

	private ContentResolver resolver;

	public ProviderHelper(ContentResolver resolver) {
		bindTarget(resolver);
		this.resolver = resolver;
	}

	private IContentProvider acquire(String method, Context context, String name) {
		Class[] paramsClasses = {Context.class, String.class};
		Object[] params = {context, name};
		// Looked up from the resolver's runtime class upward, so a ContentResolver subclass still
		// reaches the base methods. Unchecked exceptions from the call propagate unchanged.
		return (IContentProvider) invokeMethod(resolver, method, paramsClasses, params);
	}

	public final IContentProvider acquireExistingProvider(Context context, String name) {
		return acquire("acquireExistingProvider", context, name);
	}

	public final IContentProvider acquireProvider(Context context, String name) {
		return acquire("acquireProvider", context, name);
	}

	public final IContentProvider acquireUnstableProvider(Context context, String name) {
		return acquire("acquireUnstableProvider", context, name);
	}

	public final boolean releaseProvider(IContentProvider provider) {
		Class[] paramsClasses = {IContentProvider.class};
		Object[] params = {provider};
		// The unboxing assumes the method returns a boolean.
		return (Boolean) invokeMethod(resolver, "releaseProvider", paramsClasses, params);
	}
}
