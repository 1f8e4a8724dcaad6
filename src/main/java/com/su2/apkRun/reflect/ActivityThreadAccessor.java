package com.su2.apkRun.reflect;

/**
 * 读写上下文实现对象（ContextImpl）的字段，如mMainThread、mResources、mTheme。
 */
public final class ActivityThreadAccessor extends ReflectHelper {

	/**
	 * Fields are looked up from the target's runtime class upward. A missing name throws
	 * RuntimeException.
	 */
	private Object target;

	public ActivityThreadAccessor(Object target) {
		bindTarget(target);
		this.target = target;
	}

	public final Object getField(String name) {
		return readField(target, name);
	}

	public final void setField(String name, Object value) {
		writeField(target, name, value);
	}
}
