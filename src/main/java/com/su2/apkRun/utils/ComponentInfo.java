/*
 * Holds a component's class name and ComponentType, and offers scanEntries to walk a zip archive.
 * scanEntries opens the archive, hands it to the visitor, and for each non-directory entry sets
 * the entry and then calls onEntryName. After a successful walk the archive is closed, so a
 * visitor must read any entry stream inside onEntryName.
 */
package com.su2.apkRun.utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 统一Component信息的封装,涵括了 Activity, Service, Receiver
 * 该类的主要功能是知道当前组件的 className 和 type
 */
public class ComponentInfo {
    public String className;
    public ComponentType type;

    /**
     * 扫描 List of entries in the zip file
     */
    public static void scanEntries(String zipName, ZipEntryVisitor visitor) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipName);
            visitor.setZipFile(zipFile);

            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }

                visitor.setEntry(entry);
                visitor.onEntryName(entry.getName());
            }

            zipFile.close();
        } catch (IOException e) {
            (new Object[1])[0] = e.toString();
        }
    }
}
