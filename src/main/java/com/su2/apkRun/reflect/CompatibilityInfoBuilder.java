package com.su2.apkRun.reflect;

import android.content.pm.ApplicationInfo;
import android.content.res.CompatibilityInfo;
import android.content.res.Configuration;

/**
 * 按插件的ApplicationInfo与当前屏幕配置计算插件资源的兼容模式信息；
 * 平台没有相应构造器时沿用宿主的兼容信息。
 */
public final class CompatibilityInfoBuilder extends ReflectHelper {

	private CompatibilityInfo hostInfo;

	public CompatibilityInfoBuilder(CompatibilityInfo hostInfo) {
		bindTarget(hostInfo);
		this.hostInfo = hostInfo;
	}

	public final CompatibilityInfo computeInfo(ApplicationInfo appInfo, Configuration config) {
		Class[] params = {ApplicationInfo.class, int.class, int.class, boolean.class};
		// Checks only this exact signature, and only on the host info's runtime class; superclass
		// constructors are not searched.
		if (!hasConstructor(params)) {
			return hostInfo;
		}
		// Screen layout and smallest width come from the current configuration, so a changed
		// configuration gives a different result.
		return (CompatibilityInfo) newInstance(params, new Object[] {appInfo, config.screenLayout, config.smallestScreenWidthDp, false});
	}
}
