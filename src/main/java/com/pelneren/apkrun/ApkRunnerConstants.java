package com.pelneren.apkrun;

public class ApkRunnerConstants {
    
    /**
     * Status values put under KEY_STATUS in result messages.
     */
    public final static int STATUS_OK = 0;
    public final static int STATUS_FAILED = 1;
    public final static int STATUS_EXIT = 2;
    
    
    /**
     * Used as the what code of every running status message.
     */
    public static int MESSAGE_WHAT_RUNNING_APK = 0;
    //运行的 Message 的 message key
    public static String KEY_STATUS      = "status";
    
  //运行的 MEssage 的 message key
    public static String KEY_APK_RUNNER = "apkRunner";
    //运行的 Message 的 message key
    public static String KEY_RUNNER_LOOPER      = "looper";
    
    //运行的 Message 的 message key
    public static String KEY_ID      = "id";
    
    
    /**
     * Bundle keys for arguments passed to the runner.
     */
    public static String KEY_SOURCE = "source";
    
    public static String KEY_DATA = "data";
    
    public static String KEY_PACKAGE_NAME = "packageName";
    
    public static String KEY_DEX_DIR = "dexDir";
    
    public static String KEY_DATA_DIR = "dataDir";
    
    public static String KEY_INTERNAL_DEX_DIR = "internalDexDir";
}
