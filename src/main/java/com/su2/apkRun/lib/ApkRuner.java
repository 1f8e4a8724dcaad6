/*
 * Exposes one process-wide plugin manager built from an ApkRunConfig: the constructor splits the
 * options into a StorageConfig for ApkInstaller and a RuntimeConfig for RuntimeManager. Install,
 * uninstall and metadata queries go through the installer, while loading and running go through
 * the runtime manager, which reads the appExtArgs map by reference. runMode decides whether runApp
 * launches the plugin in this process or starts RunAppActivity for a new process. It also decides
 * whether exitApp and installApp tear down the in-process runtime. createInstance must run before
 * getInstance returns non-null, and open and close bracket the store through initStore and
 * closeStore.
 */
package com.su2.apkRun.lib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.su2.apkRun.runtime.PluginRuntime;
import com.su2.apkRun.runtime.RuntimeConfig;
import com.su2.apkRun.runtime.RuntimeManager;
import com.su2.apkRun.store.ApkInstaller;
import com.su2.apkRun.store.AppInfo;
import com.su2.apkRun.store.StorageConfig;
import com.su2.apkRun.utils.AppRunInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <h1>ApkRuner提供接口实现APK插件程序的安装、运行与管理。</h1>
 * <p>
 * ApkRuner还提供了插件管理接口，包括应用安装卸载、名称/版本/ICON获取等操作。
 * </p>
 */

public class ApkRuner {

	/**
	 * Values for setRunMode: 1 launches through this process's runtime manager, 2 hands the launch
	 * to RunAppActivity with runInNewProcess set.
	 */
	public static final int RUN_MODE_PROC_SYNC = 1;
	public static final int RUN_MODE_NEW_PROC_ASYNC = 2;

	/**
	 * cbType values for callAppliacationCallBack, each mapped to one Application lifecycle method.
	 */
	public static final int APPLICATION_CB_TYPE_TERNUBATE = 1;
	public static final int APPLICATION_CB_TYPE_CFG_CHANGERD = 2;
	public static final int APPLICATION_CB_TYPE_LOW_MEMORY = 3;

	/**
	 * Set once by createInstance; later calls keep the first instance and ignore their arguments.
	 */
	private static ApkRuner instance = null;

	private Context context;
	private ApkInstaller installer;
	private RuntimeConfig runtimeConfig;
	private RuntimeManager runtimeManager;

	private int runMode = RUN_MODE_PROC_SYNC;
	/**
	 * The same map object is assigned to runtimeConfig.extras, so setAppExtArg and clearAppExtArgs
	 * changes reach the runtime without reassigning it; being a ConcurrentHashMap, it rejects null
	 * keys and values with NullPointerException.
	 */
	private Map appExtArgs = new ConcurrentHashMap();
	/**
	 * Extra Intent given to RunAppActivity.buildRunAppIntent in new-process mode; starts empty and
	 * is replaced, not merged, by setRunAppActivityArg.
	 */
	private Intent runAppActivityArg = new Intent();

	/**
	 * The three paths go into StorageConfig and the action id and flags into RuntimeConfig;
	 * RuntimeManager is built last because it takes the finished runtimeConfig.
	 */
	private ApkRuner(Context context, ApkRunConfig option) {
		this.context = context;
		StorageConfig config = new StorageConfig();
		config.rootDir = option.mAppCodePath;
		config.dataDir = option.mAppDataPath;
		config.interDir = option.mAppCodeInterPath;
		installer = new ApkInstaller(context, config);

		runtimeConfig = new RuntimeConfig();
		runtimeConfig.actionPrefix = option.mActionSysID;
		runtimeConfig.cancelNotificationsOnExit = option.mIsCancelNotification;
		runtimeConfig.filterEnabled = option.mIsFilterClassLoader;
		runtimeConfig.blockShortcuts = option.mIsMaskShortcut;
		runtimeConfig.extras = appExtArgs;
		
		runtimeManager = new RuntimeManager(context, runtimeConfig);
	}

	/**
	 * 触发应用安卓生命周期回调
	 * 
	 * @param cbType
	 *            触发类型
	 * @param param
	 *            触发参数
	 */
	public static void callAppliacationCallBack(int cbType, Object param) {
		// Acts only on the plugin RuntimeManager currently holds; with no runtime, no Application,
		// or an unrecognised cbType the call does nothing.
		PluginRuntime runtime = RuntimeManager.getRuntime();
		if (runtime != null) {
			Application app = runtime.getApplication();
			if (app != null) {
				switch (cbType) {
				case APPLICATION_CB_TYPE_CFG_CHANGERD:
					// param must be a Configuration for this type, otherwise the cast throws
					// ClassCastException.
					app.onConfigurationChanged((Configuration) param);
					break;
				case APPLICATION_CB_TYPE_LOW_MEMORY:
					app.onLowMemory();
					break;
				case APPLICATION_CB_TYPE_TERNUBATE:
					app.onTerminate();
					break;
				}
			}
		}
	}

	/**
	 * 创建插件管理器实例
	 * 
	 * @param context
	 *            宿主程序android.content.Context对象实例。
	 */
	public static synchronized void createInstance(Context context, ApkRunConfig option) {
		// The static synchronized lock keeps concurrent callers from creating two instances.
		if (instance == null)
			instance = new ApkRuner(context, option);
	}

	/**
	 * 该接口从一个apk文件(路径)中创建并返回一个android.content.Context实例，可以用于动态加载插件的资源。
	 * 
	 * @param baseContext
	 *            宿主程序android.content.Context对象实例。
	 * @param apkFilePath
	 *            插件APK路径。
	 * @return 若成功创建，返回一个android.content.Context实例。
	 */
	public static Context getContextFromFile(Context baseContext, String apkFilePath) {
		// Passes no data path, unlike getContext, which supplies the installed plugin's dataPath.
		return RuntimeManager.createPluginContext(baseContext, apkFilePath, null);
	}

	/**
	 * 获取插件管理器实例，该实例用于APK文件管理。
	 */
	public static synchronized ApkRuner getInstance() {
		// Null until createInstance has run.
		return instance;
	}

	/**
	 * 清除已设置的插件启动参数。
	 */
	public void clearAppExtArgs() {
		// Clears the map the runtime reads, so later launches see no extra arguments.
		appExtArgs.clear();
	}

	/**
	 * 关闭插件管理器：退出已运行的插件，并释放存储与运行时资源。
	 */
	public void close() {
		// Teardown of the running plugin happens before the store is closed and the runtime
		// manager destroyed.
		exitApp();
		installer.closeStore();
		runtimeManager.destroy();
	}

	/**
	 * 退出已运行的插件。
	 */
	public void exitApp() {
		// In new-process mode nothing is torn down here, because runApp started the plugin through
		// an activity intent rather than this runtime manager.
		if (runMode == RUN_MODE_PROC_SYNC)
			runtimeManager.tearDown();
	}

	/**
	 * 根据指定包名，查询安装APK的ICON绝对路径。
	 * 
	 * @param pkgName
	 *            插件APK包名
	 * @return 插件已安装，返回APK存在该图片文件的绝对路径；反之，则为null
	 */
	public String getAppIcon(String pkgName) {
		// A null record means the installer does not know the package.
		AppInfo info = installer.queryApp(pkgName);
		if (info == null) {
			return null;
		}
		return info.iconPath;
	}

	/**
	 * 获取插件程序的Icon
	 * 
	 * @return 插件icon图形实例android.graphics.Bitmap
	 */
	public Bitmap getAppIconBitmap(String pkgName) {
		String iconPath = getAppIcon(pkgName);
		if (iconPath == null)
			return null;
		// decodeFile returns null when the file is missing or cannot be decoded, so callers must
		// handle null even for an installed plugin.
		return BitmapFactory.decodeFile(iconPath);
	}

	/**
	 * 查询已安装的插件程序列表。
	 * 
	 * @return 已安装插件列表
	 */
	public List getAppList() {
		return installer.listPackages();
	}

	/**
	 * 根据指定包名，查询安装APK的名称。
	 * 
	 * @param pkgName
	 *            插件APK包名
	 * @return 插件已安装，返回APK名称（String类型）；反之，则为null
	 */
	public String getAppName(String pkgName) {
		AppInfo info = installer.queryApp(pkgName);
		if (info == null) {
			return null;
		}
		return info.appName;
	}

	/**
	 * 根据指定包名，查询安装APK的版本号。
	 * 
	 * @param pkgName
	 *            插件APK包名
	 * @return 插件已安装，返回APK版本号（int类型）；反之，则为-1
	 */
	public int getAppVersionCode(String pkgName) {
		AppInfo info = installer.queryApp(pkgName);
		if (info == null) {
			// -1 signals that the package is not installed.
			return -1;
		}
		return info.verCode;
	}

	/**
	 * 根据指定包名，查询安装APK的版本名。
	 * 
	 * @param pkgName
	 *            插件APK包名
	 * @return 插件已安装，返回APK版本名称（String类型）；反之，则为null
	 */
	public String getAppVersionName(String pkgName) {
		AppInfo info = installer.queryApp(pkgName);
		if (info == null) {
			return null;
		}
		return info.verName;
	}
	
	/**
	 * 获取插件的android.content.Context对象实例,可以用于访问该插件的资源、数据等。
	 * 
	 * @param appPkgName
	 *            插件APK包名
	 * @return 插件已安装，返回插件Context；反之，则为null
	 */
	public Context getContext(String appPkgName) {
		// Unlike loadApp, this neither calls prepare nor touches the runtime manager; it only
		// builds a context over the installed APK file and its data path.
		AppRunInfo appExtInfo = installer.getAppRunInfo(appPkgName);
		if (appExtInfo == null) {
			return null;
		}
		return RuntimeManager.createPluginContext(context, appExtInfo.apkFile, appExtInfo.dataPath);
	}

	/**
	 * 获取当前运行插件的ClassLoader。
	 * 
	 * @return 插件ClassLoader；没有运行的插件时为null。
	 */
	public ClassLoader getRunningAppClassLoader() {
		// The instance from getRuntime only serves as a check that a plugin is running; the
		// ClassLoader itself comes from a static accessor on PluginRuntime.
		return (RuntimeManager.getRuntime()) == null ? null : PluginRuntime.getClassLoader();
	}

	/**
	 * 获取当前运行的插件android.app.Application对象实例。
	 * 
	 * @return 插件android.app.Application对象实例。
	 */
	public Application getRunningApplication() {
		PluginRuntime runtime = RuntimeManager.getRuntime();
		return runtime == null ? null : runtime.getApplication();
	}
	
	/**
	 * 获取apkRun版本
	 * @return apkRun版本号
	 */
	public String getVersion() {
		return ApkRunerConsts.APK_RUN_VER;
	}
	
	/**
	 * 安装指定插件
	 * 
	 * @param appPkgName
	 *            需要安装的插件
	 * @return 安装结果。
	 */
	public boolean installApp(String appPkgName) {
		// In in-process mode the current runtime and cached plugin resources are released before
		// installing; in new-process mode the install proceeds without touching them.
		if (runMode == RUN_MODE_PROC_SYNC) {
			RuntimeManager.releaseRuntime();
			RuntimeManager.clearPluginResources();
		}
		return installer.install(appPkgName);
	}

	/**
	 * 加载插件并返回其Context。
	 * @param appPkgName
	 *            插件APK包名
	 * @return 插件已安装，返回插件Context；反之，则为null
	 */
	public Context loadApp(String appPkgName) {
		AppRunInfo appExtInfo = installer.getAppRunInfo(appPkgName);
		if (appExtInfo == null) {
			return null;
		}
		// prepare runs before the run info reaches the runtime manager, the same order runApp uses
		// in both modes.
		appExtInfo.prepare();
		return runtimeManager.prepareContext(appPkgName, appExtInfo);
	}

	/**
	 * 初始化APK存储环境。
	 */
	public void open() {
		installer.initStore();
	}

	/**
	 * 根据插件APK包名运行插件。
	 * 
	 * @param appPkgName
	 *            要运行的插件APK包名。
	 */
	public boolean runApp(String appPkgName) {
		return runApp(appPkgName, null);
	}

	/**
	 * 根据插件APK包名运行插件。
	 * 
	 * @param appPkgName
	 *            要运行的插件APK包名。
	 * @param runOption
	 *            启动插件时传入的Intent。
	 */
	public boolean runApp(String appPkgName, Intent runOption) {
		// runInNewProcess lives on the shared runtimeConfig, so it always reflects the mode of the
		// latest runApp call.
		if (runMode == RUN_MODE_PROC_SYNC) {
			runtimeConfig.runInNewProcess = false;
			// A package the installer does not know skips the launch.
			AppRunInfo appExtInfo = installer.getAppRunInfo(appPkgName);
			if (appExtInfo != null) {
				appExtInfo.prepare();
				runtimeManager.launchComponent(appPkgName, appExtInfo, runOption);
			}
		} else if (runMode == RUN_MODE_NEW_PROC_ASYNC) {
			// buildRunAppIntent receives the updated runtimeConfig; on the other side RunAppThread
			// reads a RuntimeConfig from the RUN_CONFIG extra to build its own RuntimeManager.
			runtimeConfig.runInNewProcess = true;
			AppRunInfo appExtInfo = installer.getAppRunInfo(appPkgName);
			if (appExtInfo != null) {
				appExtInfo.prepare();
				Intent runAppIntent = RunAppActivity.buildRunAppIntent(context, runtimeConfig, appPkgName, runOption, appExtInfo, runAppActivityArg);
				context.startActivity(runAppIntent);
			}
		}

		return true;
	}

	/**
	 * 描述插件程序存储目录，一般用于插件程序自身的数据存储使用。
	 * 
	 * @param appDataPath
	 *            插件数据存储目录（根目录）。
	 */
	public void setAppDataPath(String appDataPath) {
		// Forwards to the installer; the constructor's mAppDataPath only sets the starting value.
		installer.setDataRoot(appDataPath);
	}

	/**
	 * 用于设置插件运行时启动参数。
	 * 
	 * @param key
	 *            参数键。
	 * @param value
	 *            参数值。
	 */
	public void setAppExtArg(String key, int value) {
		// The overloads box primitives, so an int is stored as Integer and a long as Long; a
		// repeated key replaces the earlier value.
		appExtArgs.put(key, value);
	}

	/**
	 * 用于设置插件运行时启动参数。
	 * 
	 * @param key
	 *            参数键。
	 * @param value
	 *            参数值。
	 */
	public void setAppExtArg(String key, long value) {
		appExtArgs.put(key, value);
	}

	/**
	 * 用于设置插件运行时启动参数。
	 * 
	 * @param key
	 *            参数键。
	 * @param value
	 *            参数值。
	 */
	public void setAppExtArg(String key, Object value) {
		appExtArgs.put(key, value);
	}

	/**
	 * 用于设置插件运行时启动参数。
	 * 
	 * @param key
	 *            参数键。
	 * @param value
	 *            参数值。
	 */
	public void setAppExtArg(String key, String value) {
		appExtArgs.put(key, value);
	}

	/**
	 * 描述安卓Activity相关的启动参数。
	 * 
	 * @param intent
	 *            RunAppActivity启动参数。
	 */
	public void setRunAppActivityArg(Intent intent) {
		// Kept as given and used by every later new-process runApp call.
		runAppActivityArg = intent;
	}

	/**
	 * 描述插件服务的启动方式，具体参考常量RUN_MODE_*，默认情况下使用常量RUN_MODE_PROC_SYNC。
	 * 
	 * @param type
	 *            插件启动方式，可选方式：RUN_MODE_PROC_SYNC、RUN_MODE_NEW_PROC_ASYNC
	 */
	public void setRunMode(int type) {
		// With any value other than the two RUN_MODE constants, runApp launches nothing yet
		// returns true, and exitApp and installApp skip the in-process teardown.
		runMode = type;
	}

	/**
	 * 设置宿主程序的安卓android.content.Context对象实例。
	 * 
	 * @param context
	 *            宿主程序android.content.Context对象实例。
	 */
	public void setSysContext(Context context) {
		// Both references change together: this.context feeds getContext and new-process launches,
		// while the runtime manager keeps its own.
		this.context = context;
		runtimeManager.setContext(context);
	}

	/**
	 * 用于卸载已安装插件。
	 * 
	 * @param appPkgName
	 *            需要卸载的插件APK包名。
	 * @return 卸载结果。
	 */
	public boolean uninstallApp(String appPkgName) {
		return installer.uninstall(appPkgName);
	}

}
