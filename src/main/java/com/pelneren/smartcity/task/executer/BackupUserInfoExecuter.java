/*
 * Uploads a slice of a local file, together with an XML description, to a server as a
 * multipart/form-data POST, then parses the XML reply. run hands the stored fields to upload.
 * upload writes an XML part named file_description, then a binary part named file_content holding
 * length bytes from offset, then the closing boundary. Progress goes to the listener as a running
 * byte count. The outcome is delivered from the finally block as either the parsed result or a
 * numeric error code. The inherited isStopped flag is checked before connecting, in the copy loop
 * and before reporting.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.xml.BackupUserInfoParser;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.util.MyLogger;
import com.pelneren.xml.XMLParser;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class BackupUserInfoExecuter extends Executer {

    private static final String TAG = "BackupUserInfoExecuter";

    /**
     * Holds the parsed server reply, which is set only for a 2xx status and passed to
     * onExecuterFinish.
     */
    protected Object result;

    String serverUrl;

    String file;

    int offset;

    int length;

    String xml;

    /**
     * Running total of file bytes sent, reported through onExecuterProgress.
     */
    int uploadSize;

    public BackupUserInfoExecuter(String serverUrl, String file, int offset,
            int length, String xml, ExecuterListener listener)
    {
        super(listener);
        this.serverUrl = serverUrl;
        this.file = file;
        this.offset = offset;
        this.length = length;
        this.xml = xml;
    }

    
    @Override
    public void run() {
        upload(this.file, this.serverUrl, this.offset, this.length, xml);
    }

    private void upload(String file, String serverUrl, int offset, int length,
            String xml) {
        HttpURLConnection conn = null;
        // Starts at 11 and is replaced by the outcome: 0 for a parsed 2xx reply, 2 for a missing
        // or unparsable body, 3 for other non-401 statuses, 9 for 401 and 5 for anything thrown.
        int error = 11;
        String newName = UUID.randomUUID().toString();
        int Start = 0;
        int size = 1024;
        String prefix = "--";
        // A random UUID makes the boundary differ for each upload.
        String boundary = "---------------------------" + newName;
        String lineEnd = "\r\n";
        DataOutputStream ds = null;
        String charset = "utf-8";
        try {
            URL urlObj = new URL(serverUrl);
            if (!isStopped) {
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(true);
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestMethod("POST");
                String authorization = RequestHelper.getAuthorization();
                conn.setRequestProperty("Authorization", "Basic "
                        + authorization);
                conn.setRequestProperty("Charsert", charset);
                conn.setRequestProperty("connection", "Keep-Alive");
                // The boundary declared here must match the one written between the parts below.
                conn.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=" + boundary);
                ds = new DataOutputStream(conn.getOutputStream());

                StringBuilder filexml = new StringBuilder();
                // Only the last path segment is sent as the filename, so "/data/x/b.dat" becomes
                // "b.dat". A path with no slash is sent whole, because lastIndexOf returns -1 and
                // -1 + 1 = 0.
                String newdescName = file.substring(
                        file.lastIndexOf("/") + 1);
                filexml.append(prefix)
                        .append(boundary)
                        .append(lineEnd)
                        .append(
                                "Content-Disposition: form-data; name=\"file_description\""
                                        + lineEnd)
                        .append("Content-Type: " + "text/xml" + "; charset="
                                + charset + lineEnd)
                        .append(lineEnd + xml + lineEnd);
                ds.write(filexml.toString().getBytes(charset));

                StringBuilder content = new StringBuilder();
                content.append(prefix)
                        .append(boundary)
                        .append(lineEnd)
                        .append(
                                "Content-Disposition: form-data; name=\"file_content\"; filename=\""
                                        + newdescName + "\"" + lineEnd)
                        .append("Content-Type: " + "application/octet-stream"
                                + "; charset=" + charset + lineEnd + lineEnd);
                ds.write(content.toString().getBytes(charset));

                // FileHelper is asked for length bytes starting at offset. Each read is sized by
                // available(), capped at 1024 bytes.
                InputStream is = FileHelper.getByte(file, offset, length);
                int bytesAvailable = is.available();
                int maxBufferSize = size;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = is.read(buffer, Start, bufferSize);
                // Copying ends when a read returns zero or less, or when the executer is stopped.
                // In both cases the body is still closed with the boundary below.
                while (bytesRead > 0 && !isStopped) {
                    ds.write(buffer, Start, bufferSize);
                    bytesAvailable = is.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = is.read(buffer, Start, bufferSize);
                    uploadSize += bytesRead;
                    if (executerListener != null) {
                        executerListener.onExecuterProgress(uploadSize);
                    }
                }
                ds.write(lineEnd.getBytes(charset));

                StringBuilder values = new StringBuilder();
                // The closing delimiter is the boundary with "--" on both ends.
                values.append(prefix).append(boundary).append(prefix).append(
                        lineEnd);
                ds.write(values.toString().getBytes(charset));

                ds.flush();
                // getResponseCode sends the request and waits for the status. A 401 is handled
                // separately from the other non-2xx codes.
                int statusCode = conn.getResponseCode();
                MyLogger.logD(TAG, "statusCode...." + statusCode);
                if (!isStopped) {
                    if (statusCode == 401) {
                        error = 9;
                    } else {
                        // Integer division groups statuses by hundreds: 204 / 100 = 2 counts as
                        // success, while 302 / 100 = 3 gives error 3.
                        int code = statusCode / 100;
                        if (code == 2) {
                            InputStream responseIs = conn.getInputStream();
                            if (responseIs != null) {
                                result = analyseData(responseIs);
                                if (result != null) {
                                    error = 0;
                                } else {
                                    error = 2;
                                }
                            } else {
                                error = 2;
                            }
                        } else {
                            error = 3;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            error = 5;
            e.printStackTrace();
        } finally {
            // The listener is called at most once, and only if not stopped, so a stopped upload
            // reports nothing. The stream and connection are released after the callback.
            if (!isStopped && executerListener != null) {
                if (error == 0) {
                    executerListener.onExecuterFinish(result);
                } else {
                    executerListener.onExecuterFail(error);
                }
            }
            try {
                if (ds != null) {
                    ds.flush();
                    ds.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null result from BackupUserInfoParser makes the caller report error 2.
     */
    private Object analyseData(InputStream is) {
        XMLParser parser = new BackupUserInfoParser(is);
        Object data = parser.parse();
        return data;
    }
}
