/*
 * Collects the library's shared string constants: storage directory and file names, the column
 * names of the built-in APP_INFO table, service and action names, and the Intent extra keys that
 * carry a launch from ApkRuner through RunAppActivity to RunAppThread. The three directory names
 * end with a slash, so each can be appended directly to a root path. KEY_SIGNATURE_INFO_FMT is a
 * format string that takes an integer index, paired with KEY_SIGNATURE_NUM as the count. The
 * INTENT_RUN_INFO keys name the separate path and file fields of a run description, and the RUN_
 * keys name the extras RunAppThread reads back.
 */
package com.su2.apkRun.lib;

/**
 * apkRun常量定义。
 */
public class ApkRunerConsts {
	
	/**
	 * Returned unchanged by ApkRuner.getVersion; the other constants are plain literals, so
	 * changing a column, file name or extra key changes what stored data and Intents written under
	 * the old value will match.
	 */
	public static final String APK_RUN_VER = "1.5.8";
	
	//xml命名空间
	public static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
	//xml配置节点标签
	public static final String PREFERENCES_TAG = "android:preferences";
	//日志标签
	public static final String TAG = "apkRun";
	//code目录名称
	public static final String APP_CODE_DIR = "apk_app/";
	//data目录名称
	public static final String APP_DATA_DIR = "apk_app_data/";
	//inter目录名称
	public static final String APP_CODE_INTER_DIR = "apk_app_inter/";
	//内置数据库表-APP信息表
	public static final String APP_INFO_TABLE = "APP_INFO";
	//内置数据库-APP信息表：记录主键
	public static final String PRIMARY_KEY = "_id";
	//内置数据库-APP信息表：APP包名
	public static final String APP_INFO_PACKAGE = "package_name";
	//内置数据库-APP信息表：APP版本号
	public static final String APP_INFO_VER_CODE = "ver_code";
	//内置数据库-APP信息表：APP版本名
	public static final String APP_INFO_VER_NAME = "ver_name";
	//内置数据库-APP信息表：APP名称
	public static final String APP_INFO_NAME = "app_name";
	//内置数据库-APP信息表：ICON文件路径
	public static final String APP_INFO_ICON = "icon_path";
	//时间戳
	public static final String ITEM_TIMESTAMP = "timestamp";
	//ICON文件名
	public static final String ICON_NAME = "icon.png";
	//系统描述信息配置文件名
	public static final String CONFIG_FILE_NAME = "apkRunerCtsConfig.txt";
	//插件程序的信息配置文件名称
	public static final String INFO_FILE_NAME = "app_ext_info.prop";
	//描述性配置分隔符
	public static final String CONFIG_SEPETATER = ":";
	//插件APK文件后缀名
	public static final String APK_SUFFIX = ".apk";
	// 默认的数据库名
	public static final String DEFAULT_DBNAME = "APK_RUNNER_DB";

	// 插件广播的ACTION类型：启动应用默认主Activity
	public static final String ACTION_TYPE_START_APP = "startAppActivity";
	// 插件程序SignatureInfo数量前缀
	public static final String KEY_SIGNATURE_NUM = "signature_num";
	// 插件程序SignatureInfo值前缀
	public static final String KEY_SIGNATURE_INFO_FMT = "signature_info_%d";
	// Activity服务名
	public static final String LIB_ACTIVITY_SERVICE = "lib.activity";
	// 通知服务名
	public static final String LIB_NOTIFICATION_SERVICE = "lib.notification";
	
	// 通知栏ICON标签
	public static final String NOTIFY_ICON = "apkrun_notif_icon";
	// 默认ACTION_SYS_ID
	public static final String ACTION_SYS_ID = "empty_apkrun_intent";
	// 测试ACTION_SYS_ID
	public static final String TEST_ACTION_SYS_ID = "su2_apkrun_intent";
	// 描述组件的别名元素
	public static final String ALIAS_META_DATA = "android.app.alias";
	// RunAppActivity隐性Intent
	public static final String INTENT_APKRUN_ACTION = "apkrun-action";

	// 是否含有插件RunInfo的Intent
	public static final String INTENT_IS_HAVE_RUN_INFO = "is-have-run-info";

	// Activity外部Intent化参数
	public static final String INTENT_ORIGIN_INTENT = "origin-intent";

	// 是否是RunAppActivity的Intent
	public static final String INTENT_IS_APKRUN_REPLACE = "is-apkrun-replace";

	// ExternalRunInfo之Runtime配置
	public static final String INTENT_RUN_INFO_RUNTIME_CFG = "run-info-runtime-cfg";
	// ExternalRunInfo之插件包名
	public static final String INTENT_RUN_INFO_PKG_NAME = "run-info-pkg-name";
	// ExternalRunInfo之插件APK文件名
	public static final String INTENT_RUN_INFO_APK_FILE = "run-info-apk-file";
	// ExternalRunInfo之插件代码路径
	public static final String INTENT_RUN_INFO_CODE_PATH = "run-info-code-path";
	// ExternalRunInfo之插件内部代码路径
	public static final String INTENT_RUN_INFO_INTER_CODE_PATH = "run-info-inter-code-path";
	// ExternalRunInfo之插件数据路径
	public static final String INTENT_RUN_INFO_DATA_PATH = "run-info-data-path";
	// ExternalRunInfo之插件DEX输出路径
	public static final String INTENT_RUN_INFO_DEX_OUT_PATH = "run-info-dex-out-path";

	// 开始Activity启动类名
	public static final String INTENT_START_CLASS_NAME = "start-class-name";

	// 指示插件程序打开Activity的配置信息键
	public static final String RUN_APP_ARG = "run-app-arg";
	// 指示插件运行包名配置键值
	public static final String RUN_APP_PKG_NAME = "run-app-pkg-name";
	// 插件运行额外参数配置键值
	public static final String RUN_APP_RUN_INFO = "run-app-run-info";
	//插件主Activity启动参数
	public static final String RUN_APP_ACT_ARG = "run-app-act-arg";
	// RunAppActivity运行时首选项文件
	public static final String RUN_PREFS = "apkrun_run_prefs";
	// RunAppActivity运行时传入配置
	public static final String RUN_CONFIG = "run-config";
	// RunAppActivity运行时当次运行时戳
	public static final String RUN_TIMESTAMP = "run-timestamp";
	
	
	
}
