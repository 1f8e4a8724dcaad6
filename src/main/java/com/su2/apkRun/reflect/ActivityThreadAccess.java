/*
 * Reflective wrapper around an ActivityThread-like object: it either wraps an existing instance
 * or, after the ClassLoader constructor, creates one in initActivityThread through a parameterless
 * newInstance. Every other method calls ReflectHelper by method or field name against target, so
 * one of those two paths must run first.
 */
package com.su2.apkRun.reflect;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.IBinder;

import com.su2.apkRun.runtime.PluginRuntime;

public class ActivityThreadAccess extends ReflectHelper {

	private Object target = null;

	public ActivityThreadAccess(ClassLoader classLoader) {
		super(classLoader);
	}

	public ActivityThreadAccess(Object activityThread) {
		bindTarget(activityThread);
		this.target = activityThread;
	}
	
	public final Object getField(String name) {
		return readField(target, name);
	}
	
	public final void initActivityThread() {
		target = newInstance(null, null);
	}
	
	// The application argument is not passed on; null is used in its place.
	public final void attach(Context sysContext, Object mIntentReceiver, String appRunner, IBinder token, Application app, Object runningAppContext) {
		// These types must match the declared attach signature exactly for the reflective lookup;
		// the second slot is declared ActivityThread although mIntentReceiver arrives as Object.
		Class[] paramsClasses = {Context.class, ActivityThread.class, String.class, IBinder.class, Application.class, Object.class};
		Object[] params = {sysContext, mIntentReceiver, appRunner, token, null, runningAppContext};
		invokeMethod(target, "attach", paramsClasses, params);
	}
	
	public final void attachRunData(PluginRuntime runtime, ActivityThreadAccess sysThread, Context sysContext) {
		Class[] paramsClasses = {PluginRuntime.class, ActivityThreadAccess.class, Context.class};
		Object[] params = {runtime, sysThread, sysContext};
		invokeMethod(target, "attachRunData", paramsClasses, params);
	}
	
	public final void setField(String name, Object value) {
		writeField(target, name, value);
	}

	public final Service getService() {
		return (Service) target;
	}
	
}
