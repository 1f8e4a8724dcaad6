package com.su2.apkRun.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射访问的基类：绑定一个类（按类名经指定ClassLoader加载，或取自目标对象），
 * 读写其字段、调用其方法与构造器（包括隐藏成员）。字段与方法沿父类向上查找。
 */
public class ReflectHelper {

	private ClassLoader classLoader = null;
	/**
	 * Set by bindClass or bindTarget. Until one of them runs, every lookup below throws
	 * NullPointerException.
	 */
	private Class clazz = null;

	public ReflectHelper() {
	}

	public ReflectHelper(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * 按类名绑定类，有ClassLoader时经它加载。
	 */
	public final void bindClass(String className) {
		try {
			ClassLoader loader = classLoader != null ? classLoader : ReflectHelper.class.getClassLoader();
			// Passing true runs static initializers at bind time, so a failing initializer throws
			// here and is not caught.
			clazz = Class.forName(className, true, loader);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("class not found: " + className, e);
		}
	}

	public final void bindTarget(Object target) {
		// Binds the runtime class, not the declared type. A null target throws
		// NullPointerException.
		clazz = target.getClass();
	}

	public final void setClassName(String className) {
		bindClass(className);
	}

	public final String getClassName() {
		return clazz.getName();
	}

	private Field findField(String name) {
		// The first match from the bound class upward wins, so a subclass field hides a superclass
		// field of the same name.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		return null;
	}

	private Method findMethod(String name, Class[] paramsClasses) {
		Class[] params = paramsClasses == null ? new Class[0] : paramsClasses;
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			try {
				// Parameter types must match exactly; no boxing or widening is applied.
				Method method = c.getDeclaredMethod(name, params);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the super class
			}
		}
		return null;
	}

	private Constructor findConstructor(Class[] paramsClasses) {
		try {
			// Searches only the bound class's own constructors, never those of its superclasses.
			Constructor constructor = clazz.getDeclaredConstructor(paramsClasses == null ? new Class[0] : paramsClasses);
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public final boolean hasField(String name) {
		return findField(name) != null;
	}

	public final boolean hasMethod(String name, Class[] paramsClasses) {
		return findMethod(name, paramsClasses) != null;
	}

	public final boolean hasConstructor(Class[] paramsClasses) {
		return findConstructor(paramsClasses) != null;
	}

	/**
	 * 读字段，target为null时读静态字段。
	 */
	public final Object readField(Object target, String name) {
		Field field = findField(name);
		if (field == null) {
			throw new RuntimeException("no field " + name + " in " + clazz.getName());
		}
		try {
			// Primitive values come back boxed.
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public final void writeField(Object target, String name, Object value) {
		Field field = findField(name);
		if (field == null) {
			throw new RuntimeException("no field " + name + " in " + clazz.getName());
		}
		try {
			// A primitive field needs the boxed value. Null or a wrong type throws
			// IllegalArgumentException, which is passed through unwrapped.
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 调用方法，paramsClasses为null时调用无参方法；被调方法抛出的异常原样向上抛出。
	 */
	public final Object invokeMethod(Object target, String name, Class[] paramsClasses, Object[] params) {
		Method method = findMethod(name, paramsClasses);
		if (method == null) {
			throw new RuntimeException("no method " + name + " in " + clazz.getName());
		}
		try {
			return method.invoke(target, params);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Unwrapped so callers see the invoked code's own exception; only checked causes are
			// wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	/**
	 * 以指定构造器创建所绑定类的实例，paramsClasses为null时用无参构造器。
	 */
	public final Object newInstance(Class[] paramsClasses, Object[] params) {
		Constructor constructor = findConstructor(paramsClasses);
		if (constructor == null) {
			throw new RuntimeException("no such constructor in " + clazz.getName());
		}
		try {
			return constructor.newInstance(params);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
