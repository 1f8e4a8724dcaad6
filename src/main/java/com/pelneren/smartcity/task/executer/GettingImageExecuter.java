/*
 * Downloads an image with an authorization header and can cache it on disk as path/name plus a
 * type suffix. When updates are off, prepare hands an existing cached copy straight to the
 * listener. Otherwise analyseData streams the body into memory and, when a folder was given, into
 * a .tmp file. That file replaces the cached image only after a read that was not stopped.
 * Progress is reported in whole percents against the caller's estimated length.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.util.MyLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class GettingImageExecuter extends NetExecuter{
	public static final String TMP = ".tmp";
	private static String TAG = "GettingImageExecuter"; 
	boolean isUpdatable;
	boolean isSavingFile;
	String type;
	String path;
	String name;
	/**
	 * Empty by default, so a null type means no extension; a type of "png" gives ".png".
	 */
	String suffix = "";
	int size;
	int sizeDownloaded;
	/**	
	 * get special image data
	 * @param type the type of the image
	 * @param path the path of folder to access when reading or write
	 * @param name the file name on storage
	 * @param isUpdatable the flag indicates whether update from net
	 * @param length an estimated total length of the content
	 * @param executerListener the actual callback
	 */
	public GettingImageExecuter(String url,String type, String name, String path,int length, boolean isUpdatable, ExecuterListener executerListener) {
		super(url, 0, null, new Header[]{RequestHelper.getAuthorizationHeader()},executerListener);
		this.type = type;
		if(type != null) suffix = "." + type; 
		this.name = name;
		this.path = path;
		// A null path turns off all disk writes, so the image lives only in the returned byte
		// array.
		isSavingFile = this.path != null;
		
		this.isUpdatable = isUpdatable;
		this.size = length;
	}

	@Override
	protected boolean prepare() {
		// When updates are not wanted and the cached file yields bytes, those bytes go to the
		// listener and false is returned; in every other case true is returned.
		if(!isUpdatable){
			byte[] data = getImageData();
			if(data != null){
				if(executerListener != null)executerListener.onExecuterFinish(data);
				return false;
			}
		}
		return true;
	}

	
	
	private byte[] getImageData(){
		return FileHelper.getFileBytes(path + "/" + name + suffix);
	}
	
	private void removeImage(){
		FileHelper.deleteFile(path + "/" + name + suffix);
		// Removes the partial .tmp as well as the finished file, so no leftover partial data
		// remains beside a deleted image.
		FileHelper.deleteFile(path + "/" + name + TMP);
	}

	@Override
	public Object analyseData(InputStream in) {
		byte data[] = new byte[1024];
		int len;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fos = null;
		try {
			String tmpFile = null;
			int currentProgress = 0;
			MyLogger.logD(TAG,"download path = " + path);
			if(isSavingFile){
				tmpFile = path + "/" + name + TMP;
				// Bytes go to a temporary file first, so an interrupted download cannot overwrite
				// the cached image.
				fos = FileHelper.getFileOutStream(tmpFile, true);
			}			
			while(((len = in.read(data, 0, data.length)) != -1) && !isStopped){
				baos.write(data, 0, len);
				sizeDownloaded += len;
				if(isSavingFile && fos != null){
					fos.write(data, 0, len);
				}
				// A length of zero or less means the size is unknown; progress is then skipped,
				// which also avoids dividing by zero.
				if(size > 0){
					// Whole-percent progress: 512 of 2048 bytes gives 25. Since currentProgress is
					// compared first, the listener hears each new percent once, not once per
					// chunk.
					int process = sizeDownloaded * 100 / size;
					if(currentProgress != process){
						if(executerListener != null)executerListener.onExecuterProgress(process);
						currentProgress = process;
					}
				}
			}
			// A stopped download drops its temporary file and keeps the old cached image. A
			// completed one deletes the old file first, then renames the temporary file into its
			// place.
			if(isSavingFile && isStopped){
				FileHelper.deleteFile(tmpFile);
			} else if(isSavingFile){
				String newFile = path + "/" + name + suffix;
				FileHelper.deleteFile(newFile);
				FileHelper.renameFile(tmpFile, newFile);
			}
			// Returned even after a stop, holding only the bytes read up to that point.
			return baos.toByteArray();
		} catch (IOException e) {
			// A read or write failure is reported as code 5 and the method returns null; a failure
			// to allocate memory is reported separately below as code 8.
			if(executerListener != null)executerListener.onExecuterFail(5);
			return null;
		} catch (OutOfMemoryError e) {
			if(executerListener != null)executerListener.onExecuterFail(8);
			return null;
		} finally {
			// Each close sits in its own try, so a failure closing one stream does not keep the
			// others open.
			if(fos != null){try{fos.close();}catch(Exception e){}}
			if(baos != null){try{baos.close();}catch(Exception e){}}
			if(in != null){try{in.close();}catch(Exception e){}}
		}
	}
}
