/*
 * Resumes a skin package download: it asks the server only for the bytes after those already
 * saved, through an HTTP Range header, and appends the reply to the file at path. The byte count
 * starts from the caller's figure and grows with each chunk, so it covers the whole file, not just
 * this session.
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
import org.apache.http.message.BasicHeader;

/*
 * 将皮肤包下载需给予一个path而不是一个临时文件的path，并带上已下载好的文件长度长度
 */
public class DownloadingSkinExectuer  extends NetExecuter {
	private static String TAG = "DownloadingSkinExectuer";
	String path;
	long sizeDownloaded;
	
	public DownloadingSkinExectuer(String httpUrl, ExecuterListener executerListener, String path, long sizeDownLoaded) {
		// "bytes=N-" asks for everything from offset N to the end; with N = 0 the whole file is
		// requested.
		super(httpUrl, 0,  null, new Header[]{new BasicHeader("Range", "bytes=" + sizeDownLoaded + "-")}, executerListener);
		this.path = path;
		this.sizeDownloaded = sizeDownLoaded;
	}

	@Override
	public Object analyseData(InputStream in) throws IOException {
		
		FileOutputStream fos = null;
		try {
			// Append mode keeps the bytes already on disk, so the resumed range lands right after
			// them.
			fos = new FileOutputStream(path, true);
			if(fos != null) {
			byte[] data = new byte[1024];
			int len;
				// The loop ends at end of stream, or once the inherited stop flag is set, which is
				// checked between 1024-byte chunks.
				while((( len = in.read(data, 0, data.length)) != -1) && !isStopped) {
					fos.write(data, 0, len);
					sizeDownloaded += len;
					MyLogger.logD(TAG,"dowloading length = " + sizeDownloaded);
				}
			}
			
			// Null only when nothing was on disk before and nothing arrived now; starting from
			// 4096, the result is 1 even if no new byte came.
			if(sizeDownloaded == 0){
				return null;
			}else{
				return 1;
			}
		} finally {
			FileHelper.close(fos);
			FileHelper.close(in);
		}
	}

}
