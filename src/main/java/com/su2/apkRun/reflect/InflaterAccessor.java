package com.su2.apkRun.reflect;

import android.view.LayoutInflater;

/**
 * 读取LayoutInflater的静态字段（如构造器缓存sConstructorMap）。
 */
public final class InflaterAccessor extends ReflectHelper {

	public InflaterAccessor(LayoutInflater inflater) {
		bindTarget(inflater);
	}

	public final Object getStaticField(String name) {
		// A null target reads the static value. The search climbs to LayoutInflater even when the
		// inflater is a subclass.
		return readField(null, name);
	}
}
