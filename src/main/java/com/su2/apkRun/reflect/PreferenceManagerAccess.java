/*
 * Drives a PreferenceManager through reflection. createManager must run first: it constructs the
 * manager with an Activity and an int and stores it in target. Every other method invokes by name
 * on that target, which is null until then. The wrappers cover inflating preferences from an
 * Intent, dispatching activity results and new intents, and setting the preference screen.
 */
package com.su2.apkRun.reflect;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public final class PreferenceManagerAccess extends ReflectHelper {

	private Object target = null;
	
	public PreferenceManagerAccess() {
		bindClass("android.preference.PreferenceManager");
	}
	
	public final PreferenceScreen getPreferenceScreen() {
		return (PreferenceScreen) invokeMethod(target, "getPreferenceScreen", null, null);
	}
	
	public final PreferenceScreen inflate(Intent intent, PreferenceScreen root) {
		Class[] parameterClasses = {Intent.class, PreferenceScreen.class};
		Object[] parameters = {intent, root};
		// The method invoked is inflateFromIntent, even though this wrapper is named inflate.
		return (PreferenceScreen) invokeMethod(target, "inflateFromIntent", parameterClasses, parameters);
	}
	
	public final void dispatchActivityResult(int arg0, int arg1, Intent arg2) {
		Class[] parameterClasses = {int.class, int.class, Intent.class};
		Object[] parameters = {arg0, arg1, arg2};
		invokeMethod(target, "dispatchActivityResult", parameterClasses, parameters);
	}
	
	public final void createManager(Activity act, int arg1) {
		Class[] parameterClasses = {Activity.class, int.class};
		Object[] parameters = {act, 100};
		target = newInstance(parameterClasses, parameters);
	}
	
	public final void dispatchNewIntent(Intent intent) {
		Class[] parameterClasses = {Intent.class};
		Object[] parameters = {intent};
		invokeMethod(target, "dispatchNewIntent", parameterClasses, parameters);
	}
	
	/**
	 * Invokes any no-argument method by name on target, for calls without a dedicated wrapper.
	 */
	public final void callMethod(String name) {
		invokeMethod(target, name, null, null);
	}
	
	public final boolean setPreferences(PreferenceScreen preferenceScreen) {
		Class[] parameterClasses = {PreferenceScreen.class};
		Object[] parameters = {preferenceScreen};
		return (Boolean) invokeMethod(target, "setPreferences", parameterClasses, parameters);
	}
	
	public final PreferenceManager getPreferenceManager() {
		return (PreferenceManager) target;
	}
}
