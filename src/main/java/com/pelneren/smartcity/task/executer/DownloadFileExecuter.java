/*
 * Streams a response body into the file at path in append mode and reports percentage progress.
 * sizeDownLoaded is the starting byte count and fileSize the expected total. When the total is not
 * positive, the response content length is used instead. The method returns 1 when any bytes are
 * counted and null otherwise, and both streams are closed on every exit.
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

public class DownloadFileExecuter extends NetExecuter {

    private static final String TAG = "DownloadFileExecuter";

    String path;

    long sizeDownloaded;

    long fileSize;

    public DownloadFileExecuter(String serverUrl, ExecuterListener listener,
            String path, Header[] headers, long sizeDownLoaded, long fileSize) {
        super(serverUrl, 0, null, headers, listener);
        this.path = path;
        this.fileSize = fileSize;
        this.sizeDownloaded = sizeDownLoaded;
    }

    
    @Override
    public Object analyseData(InputStream is) throws IOException {
        int len;
        byte[] data = new byte[1024];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, true);
            if (fos != null) {
                while ((len = is.read(data)) != -1 && !isStopped) {
                    fos.write(data, 0, len);
                    // While no positive total is known, getContentLength is consulted again after
                    // each chunk.
                    if (fileSize <= 0) {
                        fileSize = getContentLength();
                    }

                    sizeDownloaded += len;
                    if (executerListener != null && fileSize != 0) {
                        // Percentage of the total: 300 of 1200 bytes gives 300 * 100 / 1200 = 25.
                        // The math is done in long, and a total of 0 skips reporting.
                        int process = (int) (sizeDownloaded * 100 / fileSize);
                        executerListener.onExecuterProgress(process);
                        MyLogger.logD(TAG, "dowloading length = "
                                + sizeDownloaded);
                    }
                }

                // The count includes the starting value, so a resumed call returns 1 even if this
                // response added nothing.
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
