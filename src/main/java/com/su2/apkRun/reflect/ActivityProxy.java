package com.su2.apkRun.reflect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.su2.apkRun.applib.LibActivity;
import com.su2.apkRun.runtime.PluginRuntime;
import com.su2.apkRun.runtime.RuntimeActivity;
import com.su2.apkRun.runtime.proxy.ContextWrapperHelper;

/**
 * 包装一个Activity：或由插件ClassLoader按类名创建插件Activity，或包装宿主的代理Activity；
 * 读写其字段，并调用其受保护的生命周期与状态方法。
 */
public final class ActivityProxy extends ReflectHelper {

	// 插件Activity与宿主代理Activity共用的线程、令牌与Instrumentation
	private static final String[] HOST_FIELDS = {"mInstrumentation", "mMainThread", "mUiThread", "mToken", "mIdent", "mEmbeddedID"};

	/**
	 * After the class-loader constructor this stays null until newInstance runs, and setClassName
	 * must be called before that.
	 */
	private Activity instance = null;

	public ActivityProxy(ClassLoader classLoader) {
		super(classLoader);
	}

	public ActivityProxy(Activity activity) {
		bindTarget(activity);
		this.instance = activity;
	}

	public final void newInstance() {
		// Uses the class's declared no-argument constructor. If there is none, it throws
		// RuntimeException.
		instance = (Activity) newInstance(null, null);
	}

	public final Activity getInstance() {
		return instance;
	}

	public final Object getField(String name) {
		return readField(instance, name);
	}

	public final boolean getBooleanField(String name) {
		// Unboxes the value. A field that does not hold a Boolean throws ClassCastException.
		return (Boolean) readField(instance, name);
	}

	public final void setField(String name, Object value) {
		writeField(instance, name, value);
	}

	/**
	 * 让插件Activity使用宿主代理Activity的线程与令牌，设置其清单信息，并让LibActivity知道宿主。
	 */
	public final void attachRuntime(PluginRuntime runtime, ActivityProxy host, ActivityProxy self, ContextWrapperHelper context) {
		// These are copied before anything else, so the plugin activity shares the host's thread,
		// token and Instrumentation.
		for (String name : HOST_FIELDS) {
			self.setField(name, host.getField(name));
		}
		self.setField("mActivityInfo", runtime.getActivityInfo(self.getClassName()));
		// Only LibActivity subclasses are told about the host. The host must then wrap a
		// RuntimeActivity, or the cast throws.
		if (self.getInstance() instanceof LibActivity) {
			((LibActivity) self.getInstance()).attachHost((RuntimeActivity) host.getInstance());
		}
	}

	public final void setBaseContext(Context context) {
		// Methods are searched from the activity's class upward, so protected and hidden Activity
		// methods are reachable.
		invokeMethod(instance, "attachBaseContext", new Class[] {Context.class}, new Object[] {context});
	}

	public final void performCreate(Bundle bundle) {
		invokeMethod(instance, "performCreate", new Class[] {Bundle.class}, new Object[] {bundle});
	}

	public final void performPostCreate(Bundle bundle) {
		invokeMethod(instance, "onPostCreate", new Class[] {Bundle.class}, new Object[] {bundle});
	}

	/**
	 * 调用无参的生命周期方法，如onStart、onResume、onPause、onStop、onRestart、onDestroy。
	 */
	public final void callLifecycle(String name) {
		// Null parameter types select the overload that takes no arguments.
		invokeMethod(instance, name, null, null);
	}

	public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		invokeMethod(instance, "onActivityResult", new Class[] {int.class, int.class, Intent.class}, new Object[] {requestCode, resultCode, data});
	}

	public final void dispatchChildTitleChanged(Activity child, CharSequence title) {
		invokeMethod(instance, "onChildTitleChanged", new Class[] {Activity.class, CharSequence.class}, new Object[] {child, title});
	}

	public final void dispatchNewIntent(Intent intent) {
		invokeMethod(instance, "onNewIntent", new Class[] {Intent.class}, new Object[] {intent});
	}

	public final void saveInstanceState(Bundle bundle) {
		invokeMethod(instance, "onSaveInstanceState", new Class[] {Bundle.class}, new Object[] {bundle});
	}

	public final void restoreInstanceState(Bundle bundle) {
		invokeMethod(instance, "onRestoreInstanceState", new Class[] {Bundle.class}, new Object[] {bundle});
	}

	// 受管对话框的状态
	public final void saveExtraState(Bundle bundle) {
		// These are hidden Activity methods. If the platform lacks them, invokeMethod throws
		// RuntimeException.
		invokeMethod(instance, "saveManagedDialogs", new Class[] {Bundle.class}, new Object[] {bundle});
	}

	public final void restoreExtraState(Bundle bundle) {
		invokeMethod(instance, "restoreManagedDialogs", new Class[] {Bundle.class}, new Object[] {bundle});
	}
}
