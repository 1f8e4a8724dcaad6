package com.su2.apkRun.applib;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.su2.apkRun.runtime.PluginRuntime;

import java.util.Iterator;
import java.util.List;

/**
 * 插件程序的ActivityManager（服务名"lib.activity"）：运行中的服务列表里，
 * 宿主代理服务换成它所承载的插件服务。
 */
public final class LibActivityManager {

	private ActivityManager manager;
	private PluginRuntime runtime;
	private Context context;

	public LibActivityManager(ActivityManager manager, PluginRuntime runtime, Context context) {
		this.manager = manager;
		this.runtime = runtime;
		this.context = context;
	}

	public final List getRunningServices(int maxNum) {
		List services = manager.getRunningServices(maxNum);
		String pkgName = runtime.getPackageInfo().packageName;
		Iterator iter = services.iterator();
		while (iter.hasNext()) {
			ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) iter.next();
			if (context.getPackageName().equals(info.service.getPackageName())) {
				String className = runtime.resolveServiceName(info.service.getClassName());
				// A host service with no plugin service behind it keeps the host's component.
				if (className != null) {
					info.service = new ComponentName(pkgName, className);
				}
			}
		}
		return services;
	}
}
