/*
 * Appends a plugin download to the file at path and reports whole-percent progress against a fixed
 * expected size. Counting starts from sizeDownLoaded. The method returns 1 when that count is
 * nonzero and null otherwise. Both streams are closed on every exit path.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.io.FileHelper;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.util.MyLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class DownloadingPluginExecuter extends NetExecuter {
    private static String TAG = "DownloadingPluginExecuter";

    String path;

    long sizeDownloaded;

    long size;

    public DownloadingPluginExecuter(String url, Header[] headers,
            ExecuterListener listener, String path, long size,
            long sizeDownLoaded) {
        super(url, 0, null, headers, listener);
        this.path = path;
        this.size = size;
        this.sizeDownloaded = sizeDownLoaded;
    }

    
    @Override
    public Object analyseData(InputStream is) throws IOException {
        int len;
        byte[] buffer = new byte[1024];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, true);
            if (fos != null) {
                int tempprocess = 0;
                // The loop ends at the end of the stream or when stopped. A stop leaves the
                // partial bytes in the file.
                while ((len = is.read(buffer, 0, 1024)) != -1 && !isStopped) {
                    fos.write(buffer, 0, len);
                    // Bytes are counted only when a listener exists and size is nonzero. Otherwise
                    // sizeDownloaded keeps its starting value.
                    if (executerListener != null && size != 0) {
                        sizeDownloaded += len;
                        int process = (int) (sizeDownloaded * 100 / size);
                        // Progress is sent only when the integer percentage changes. With size
                        // 500000, the first four 1024-byte chunks give 0 and are not sent; the
                        // fifth, at 5120 bytes, gives 1 and is sent once.
                        if (tempprocess != process) {
                            executerListener.onExecuterProgress(process);
                            tempprocess = process;
                        }
                    }
                }
                MyLogger.logD(TAG, "downloaded = " + path);
                if (sizeDownloaded != 0) {
                    return 1;
                }
            }
        } finally {
            FileHelper.close(fos);
            FileHelper.close(is);
        }
        return null;
    }

}
