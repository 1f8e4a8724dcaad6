package com.su2.apkRun.applib;

import android.app.LocalActivityManager;

/**
 * 插件程序ActivityGroup的基类：子Activity由宿主代理Activity的LocalActivityManager管理。
 */
public class LibActivityGroup extends LibActivity {

	// 宿主代理Activity按此值创建其LocalActivityManager
	private boolean mSingleActivityMode;

	public LibActivityGroup() {
		this(true);
	}

	public LibActivityGroup(boolean singleActivityMode) {
		mSingleActivityMode = singleActivityMode;
	}

	/**
	 * Valid only after attachHost; with no host this throws NullPointerException. The group's
	 * children live in the host's manager.
	 */
	public final LocalActivityManager getLocalActivityManager() {
		return host.getLocalActivityManager();
	}
}
