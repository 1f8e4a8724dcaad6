/*
 * Base class for callbacks driven by ComponentInfo.scanEntries, which sets the current zip file
 * and entry before each onEntryName call. getInputStream opens the current entry lazily and caches
 * the stream until closeStream clears it. A visitor that reads an entry must therefore call
 * closeStream before the next entry, or it will get the earlier stream again.
 */
package com.su2.apkRun.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 通过设置成员变量，再通过setter方法在zip file中遍历 这里就是 apk 文件中的每一项
 */
public abstract class ZipEntryVisitor {
    private ZipEntry entry;
    private ZipFile zipFile;
    private InputStream stream;

    public ZipEntryVisitor(){
        stream = null;
    }

    public abstract void onEntryName(String name);

    public final InputStream getInputStream(){
        try{
            if(stream == null){
                stream = zipFile.getInputStream(entry);
            }
            return stream;
        }catch(IOException e) {
            (new Object[1])[0] = e.toString();
        }
        return null;
    }

    final void setEntry(ZipEntry e) {
        entry   = e;
    }

    final void setZipFile(ZipFile z) {
        zipFile = z;
    }

    public final void closeStream() {
        try{
        if(stream != null) {
            stream.close();
            stream = null;
        }
        }catch(IOException e) {
            (new Object[1])[0] = e.toString();
        }
    }
}
