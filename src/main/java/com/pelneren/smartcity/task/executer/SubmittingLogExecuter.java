/*
 * Uploads a list of local log files in one multipart/form-data POST and reports the outcome to the
 * executer listener. run goes straight to uploadLogs. That method writes one text part naming each
 * file, then one file part per path with its raw bytes, then the closing boundary. A 200 reply is
 * parsed by ResponseParser and passed to onExecuterFinish. Any other code reports fail code 6, and
 * an exception reports 3.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.ResponseParser;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.util.MyLogger;
import com.pelneren.xml.XMLParser;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

public class SubmittingLogExecuter extends Executer {
    private static final String TAG = "SubmittingLogExecuter";
    /**
     * Paths of the files to send; each file's part name comes from the text after its last '/'.
     */
    List<String> files;
    String serverUrl;

    public SubmittingLogExecuter(String serverUrl2, List<String> files2, ExecuterListener executerListener) {
        super(executerListener);
        this.files = files2;
        this.serverUrl = serverUrl2;
        MyLogger.logD("MyLog", "上传日志地址：" + serverUrl2);
    }

    public void run() {
        uploadLogs();
    }

    private void uploadLogs() {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        // A fresh random boundary is made for each upload, so file content is unlikely to contain
        // it by chance.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "UTF-8";
        try {
            URL url = new URL(this.serverUrl);
            MyLogger.logD("SubmittingLogExecuter", "uploadLogs  serverUrl..." + this.serverUrl);
            conn = (HttpURLConnection) url.openConnection();
            MyLogger.logD("SubmittingLogExecuter", "uploadLogs  conn..." + conn);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", String.valueOf(MULTIPART_FROM_DATA) + ";boundary=" + BOUNDARY);
            // The first pass writes a text part per file whose field name and body are both the
            // base name; for example, "/logs/a.txt" gives name "a.txt" with value "a.txt".
            StringBuilder sbFirst = new StringBuilder();
            for (String logFile : this.files) {
                sbFirst.append(PREFIX);
                sbFirst.append(BOUNDARY);
                sbFirst.append(LINEND);
                // With no '/' in the path, lastIndexOf gives -1, so the +1 makes the whole string
                // the name.
                String targetLogFile = logFile.substring(logFile.lastIndexOf("/") + 1);
                sbFirst.append("Content-Disposition: form-data; name=\"" + targetLogFile + "\"" + LINEND);
                sbFirst.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
                sbFirst.append("Content-Transfer-Encoding: 8bit" + LINEND);
                sbFirst.append(LINEND);
                sbFirst.append(targetLogFile);
                sbFirst.append(LINEND);
            }
            dos = new DataOutputStream(conn.getOutputStream());
            // getBytes with no argument encodes using the platform default charset, not the
            // CHARSET declared in the part header.
            dos.write(sbFirst.toString().getBytes());
            for (String logFile2 : this.files) {
                String targetLogFile2 = logFile2.substring(logFile2.lastIndexOf("/") + 1);
                StringBuilder sbSecond = new StringBuilder();
                sbSecond.append(PREFIX);
                sbSecond.append(BOUNDARY);
                sbSecond.append(LINEND);
                // Every file part shares the field name "file", so the server receives them as
                // repeated values of one field.
                sbSecond.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + targetLogFile2 + "\"" + LINEND);
                sbSecond.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
                sbSecond.append(LINEND);
                dos.write(sbSecond.toString().getBytes());
                // The file is copied in 1024-byte chunks until read returns -1 at end of stream.
                InputStream is = new FileInputStream(logFile2);
                byte[] bytes = new byte[1024];
                while (true) {
                    int len = is.read(bytes);
                    if (len == -1) {
                        break;
                    }
                    dos.write(bytes, 0, len);
                }
                is.close();
                dos.write(LINEND.getBytes());
            }
            // The final delimiter is "--" + boundary + "--", which ends the multipart body.
            dos.write((String.valueOf(PREFIX) + BOUNDARY + PREFIX + LINEND).getBytes());
            dos.flush();
            // getResponseCode sends the request and blocks until the server answers.
            int responseCode = conn.getResponseCode();
            MyLogger.logD("MyLog", "上传日志服务器返回code：" + responseCode);
            if (responseCode != 200) {
                if (this.executerListener != null) {
                    this.executerListener.onExecuterFail(6);
                }
                return;
            }
            XMLParser xmlParser = new ResponseParser(conn.getInputStream());
            if (this.executerListener != null) {
                this.executerListener.onExecuterFinish(xmlParser.parse());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.executerListener != null) {
                this.executerListener.onExecuterFail(3);
            }
        } finally {
            // Closes the stream and disconnects on every path; an error while closing also reports
            // code 3.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.executerListener != null) {
                    this.executerListener.onExecuterFail(3);
                }
            }
        }
    }
}
