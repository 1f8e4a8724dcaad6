/*
 * Holds the three base folder paths that AppDirectories and AppStore read. rootDir must be set;
 * dataDir and interDir may be null.
 */
package com.su2.apkRun.store;

/**
 * 存储位置的设置
 */
public final class StorageConfig {

    public String rootDir;

    public String dataDir;

    public String interDir;
}
