package com.su2.apkRun.reflect;

import android.content.Context;

/**
 * 包装一个Application对象：或由插件ClassLoader按类名加载并创建，或包装已有对象；
 * 读写其字段，并把插件Context挂接为它的基础Context。
 */
public final class FieldWrapper extends ReflectHelper {

	/**
	 * After the class-loader constructor this stays null until loadClass and then newInstance have
	 * run, in that order.
	 */
	private Object object = null;

	public FieldWrapper(ClassLoader classLoader) {
		super(classLoader);
	}

	public FieldWrapper(Object object) {
		bindTarget(object);
		this.object = object;
	}

	public final void loadClass(String className) {
		bindClass(className);
	}

	public final void newInstance() {
		object = newInstance(null, null);
	}

	public final Object getObject() {
		return object;
	}

	public final Object getField(String name) {
		return readField(object, name);
	}

	public final void setField(String name, Object value) {
		writeField(object, name, value);
	}

	/**
	 * Application.attach(Context)：设置基础Context，并取其LoadedApk。
	 */
	public final void attachContext(Context context) {
		// The method search climbs from the application subclass up to Application.
		invokeMethod(object, "attach", new Class[] {Context.class}, new Object[] {context});
	}
}
