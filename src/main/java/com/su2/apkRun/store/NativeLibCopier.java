/*
 * Receives each entry name while an APK zip is walked, and copies entries ending in "so" into the
 * lib folder of the given apk folder. Only the file name is kept, not the path inside the zip.
 * Entry data comes from the base class's getInputStream, and closeStream runs after each matching
 * entry.
 */
package com.su2.apkRun.store;

import com.su2.apkRun.utils.ZipEntryVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * APK本地库拷贝类
 */
final class NativeLibCopier extends ZipEntryVisitor {

    private ApkInfoReader host;
    private String libDir;

    public NativeLibCopier(ApkInfoReader host, String apkDir) {
        this.host = host;
        libDir = AppStore.libDir(apkDir);
    }

    @Override
    public final void onEntryName(String entryName) {
        // For example, "lib/armeabi/libfoo.so" is written as libDir/libfoo.so. Libraries with the
        // same name from different folders therefore overwrite one another, and the last one
        // walked is kept.
        if (entryName.endsWith("so")) {
            AppStore.makeDirs(libDir);
            File entryFile = new File(entryName);
            String libName = entryFile.getName();
            String copyTo = libDir + File.separator + libName;
            InputStream is = this.getInputStream();
            if (is != null) {
                OutputStream os = null;
                try {
                    os = new FileOutputStream(copyTo);
                    byte buf[] = new byte[1024];
                    // Copies in 1 KB chunks until read returns 0 or less; an I/O error leaves the
                    // library uncopied.
                    int size = is.read(buf);
                    while (size > 0) {
                        os.write(buf, 0, size);
                        size = is.read(buf);
                    }
                    os.close();
                } catch (IOException e) {
                    // library is not copied
                }
            }
            closeStream();

        }
    }
}
