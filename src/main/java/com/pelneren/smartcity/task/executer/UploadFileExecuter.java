/*
 * Sends a slice of a local file, together with an XML description, to a server as a
 * multipart/form-data POST, then reports progress, the parsed reply or a numeric failure code to
 * the listener. run passes the constructor's fields to upload. upload writes the XML part, then
 * the file part streamed in chunks of at most 1024 bytes, then the closing boundary. A 2xx reply
 * body goes through FileUploadParser. The inherited isStopped flag ends streaming early and
 * suppresses every final callback.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.xml.FileUploadParser;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.xml.XMLParser;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadFileExecuter extends Executer {

	String serverUrl;
	String file;
	int offset;
	int length;
	String xml;

	/**
	 * Running byte count, handed to onExecuterProgress after each chunk read.
	 */
	int uploadSize;

	/**
	 * Note the argument order: xml comes before length, unlike the field order.
	 */
	public UploadFileExecuter(String serverUrl, String file, int offset,
			String xml, int length, ExecuterListener listener) {
		super(listener);
		this.serverUrl = serverUrl;
		this.file = file;
		this.offset = offset;
		this.length = length;
		this.xml = xml;
	}

	@Override
	public void run() {
		System.out.println("=========== xml === " + xml);
		System.out.println("=========== file === " + file);
		upload(file, serverUrl, offset, length, xml);
	}

	/**
	 * Result codes sent to onExecuterFail: 9 for HTTP 401, 3 for any other non-2xx status, 2 when
	 * a 2xx reply yields no stream or no parse result, 5 for any exception; 0 means success.
	 */
	private void upload(String filename, String RequestURL, int startPosition,
			int endPosition, String xmlStr) {
		int respInt = 11;
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		String BOUNDARY = UUID.randomUUID().toString(); // 设置上传分割线编码
		// The random UUID keeps the separator from matching anything in the XML or file bytes.
		String boundary = "---------------------------" + BOUNDARY;
		String prefix = "--";
		String end = "\r\n";
		String charset = "utf-8";
		int bufferSize = 1024;
		try {
			URL url = new URL(RequestURL);
			// Returning here still runs finally, but isStopped keeps it from calling the listener.
			if(isStopped){
				return;
			}
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(true);
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			String auth = RequestHelper.getAuthorization();
			conn.setRequestProperty("Authorization", "Basic " + auth);
			conn.setRequestProperty("Charsert", charset);
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());

			// Keeps only the name after the last slash, e.g. "/sdcard/a/b.jpg" becomes "b.jpg".
			String fileName = filename
					.substring(filename.lastIndexOf("/") + 1);
			StringBuilder sb = new StringBuilder();
			sb.append(prefix).append(boundary).append(end);
			sb.append("Content-Disposition: form-data; name=\"file_description\""
					+ end);
			sb.append("Content-Type: text/xml; charset=utf-8" + end);
			sb.append(end + xmlStr + end);
			dos.write(sb.toString().getBytes(charset));
			sb = new StringBuilder();
			sb.append(prefix).append(boundary).append(end);
			sb.append("Content-Disposition: form-data; name=\"file_content\"; filename=\""
					+ fileName + "\"" + end);
			sb.append("Content-Type: application/octet-stream; charset="
					+ charset + end);
			sb.append(end);
			dos.write(sb.toString().getBytes(charset));
			InputStream is = FileHelper.getByte(filename, startPosition,
					endPosition);
			// Each chunk is min(available, 1024) bytes; the loop ends once read returns zero or
			// less, or when stopped.
			int available = is.available();
			int readSize = Math.min(available, bufferSize);
			byte[] bytes = new byte[readSize];
			int len = is.read(bytes, 0, readSize);
			while (len > 0&&!isStopped) {
				dos.write(bytes, 0, readSize);
				available = is.available();
				readSize = Math.min(available, bufferSize);
				len = is.read(bytes, 0, readSize);
				uploadSize+=len;
				if(executerListener!=null)executerListener.onExecuterProgress(uploadSize);
			}
			// CRLF ends the file part; the boundary followed by a trailing "--" closes the whole
			// multipart body.
			dos.write(end.getBytes(charset));
			byte[] end_data = (prefix + boundary + prefix + end)
					.getBytes(charset);
			dos.write(end_data);
			dos.flush();
			/**
			 * 获取响应码 200=成功 当响应成功，获取响应的流
			 */
			int res = conn.getResponseCode();
			System.out.println("statusCode === " + res);
			if(res==HttpURLConnection.HTTP_UNAUTHORIZED){
				respInt = 9;
			}else if (res / 100== 2) {
				is = conn.getInputStream();
				if (is != null) {
					// Also stored in the inherited result field, so finally can hand it to
					// onExecuterFinish.
					Object res1= result = analyseData(is);
					if (res1 != null) {
						respInt = 0;
						// The finally block still runs after this return and reports success.
						return;
					} else {
						respInt = 2;
					}
				} else {
					respInt = 2;
				}
			} else {
				respInt = 3;
			}
		} catch (Exception e) {
			respInt = 5;
			e.printStackTrace();
		} finally {
			if(!isStopped&&executerListener!=null){
				if(respInt==0){
					executerListener.onExecuterFinish(result);
				}else{
					executerListener.onExecuterFail(respInt);
				}
			}
			// Errors while closing are swallowed so cleanup never replaces the reported outcome.
			try {
				dos.flush();
				dos.close();
				conn.disconnect();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Parses the server's XML reply; a null return is reported as failure code 2.
	 */
	private Object analyseData(InputStream is) {
		XMLParser parser = new FileUploadParser(is);
		return parser.parse();

	}

}
