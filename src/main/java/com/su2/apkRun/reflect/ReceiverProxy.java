package com.su2.apkRun.reflect;

import android.content.BroadcastReceiver;

/**
 * 包装一个BroadcastReceiver：或由插件ClassLoader按类名创建插件的Receiver，或包装已有的Receiver，
 * 用于在宿主Receiver与插件Receiver之间复制广播状态字段。
 */
public final class ReceiverProxy extends ReflectHelper {

	private BroadcastReceiver instance = null;

	public ReceiverProxy(ClassLoader classLoader) {
		super(classLoader);
	}

	public ReceiverProxy(BroadcastReceiver receiver) {
		bindTarget(receiver);
		this.instance = receiver;
	}

	public final void newInstance() {
		// Needs setClassName first, and uses the receiver class's declared no-argument
		// constructor.
		instance = (BroadcastReceiver) newInstance(null, null);
	}

	public final BroadcastReceiver getInstance() {
		return instance;
	}

	public final Object getField(String name) {
		return readField(instance, name);
	}

	public final boolean getBooleanField(String name) {
		// The field must hold a Boolean; otherwise this throws ClassCastException.
		return (Boolean) readField(instance, name);
	}

	public final void setField(String name, Object value) {
		writeField(instance, name, value);
	}
}
