/*
 * Lists the component kinds, each carrying a manifest element name as tag, which ManifestParser
 * compares against element names.
 */
package com.su2.apkRun.utils;

/**
 * 统计总结Class类型. 同时用于统一 AndroidManifest.xml 文件的 词符
 */
public enum ComponentType {
    ACTIVITY    ("activity"),
    SIACTIVITY  ("siactivity"),
    STACTIVITY  ("stactivity"),
    TTSACTIVITY ("ttsactivity"),
    SERVICE     ("service"),
    RECEIVER    ("receiver");

    public final String tag;

    private ComponentType(String tag){
        this.tag = tag;
    }
}
