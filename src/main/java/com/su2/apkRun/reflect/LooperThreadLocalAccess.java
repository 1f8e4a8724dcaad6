/*
 * Binds android.os.Looper so its static fields can be read reflectively.
 */
package com.su2.apkRun.reflect;

public final class LooperThreadLocalAccess extends ReflectHelper {

	private Object target = null;
	
	public LooperThreadLocalAccess() {
		bindClass("android.os.Looper");
	}
	
}
