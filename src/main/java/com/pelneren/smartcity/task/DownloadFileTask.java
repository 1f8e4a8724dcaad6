/*
 * Downloads a file into a directory. The data is written to a ".tmp" path and renamed to the final
 * name only when the executer reports a non-null result. If the final file already exists, the
 * task ends at once. The size of an existing temp file becomes the start offset, and with
 * isBreakPoint a Range header asks the server to resume from there. No handler is used: every
 * ending path, whether finish, fail, destroy or the early skip, only notifies the task listener.
 */
package com.pelneren.smartcity.task;

import android.text.TextUtils;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.task.executer.DownloadFileExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.executer.Executer;
import com.pelneren.util.MyLogger;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class DownloadFileTask extends Task {

	private static final String TAG = "DownloadFileTask";
	/**
	 * Added to the target path while a download is in progress.
	 */
	public static final String TMP_SUFFIX = ".tmp";

	/**
	 * Kept so that onDestroy can stop a running download.
	 */
	Executer executer;
	/**
	 * Holds the temp path after onExecute, and onFinish renames from it. onFinish therefore relies
	 * on onExecute having set this field.
	 */
	String path;

	String fileDir, downloadUrl, fileName, fileSuffix;
	long sizeDownloaded;
	boolean isBreakPoint;
	int fileSize;

	public DownloadFileTask(String fileDir, String downloadUrl,
			String fileName, String fileSuffix, int fileSize,
			boolean isBreakPoint) {
		this.fileDir = fileDir;
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
		this.fileSuffix = fileSuffix;
		this.fileSize = fileSize;
		this.isBreakPoint = isBreakPoint;
	}

	@Override
	protected Object onExecute() {
		MyLogger.logD(TAG, "onExecute    fileDir ===" + fileDir);
		MyLogger.logD(TAG, "onExecute    downloadUrl ===" + downloadUrl);
		MyLogger.logD(TAG, "onExecute    fileName ===" + fileName);
		MyLogger.logD(TAG, "onExecute    fileSize ===" + fileSize);
		MyLogger.logD(TAG, "onExecute    fileSuffix ===" + fileSuffix);

		// Both the directory and the URL must be non-empty; otherwise onExecuterFail(5) reports a
		// failure.
		if (fileDir != null && fileDir.length() != 0 && downloadUrl != null
				&& downloadUrl.length() != 0) {

			sizeDownloaded = 0;
			FileHelper.createFolder(fileDir);
			// For example, fileDir "/sdcard/app", fileName "map" and suffix ".zip" give
			// "/sdcard/app/map.zip". A null or empty suffix leaves just the name.
			if (TextUtils.isEmpty(fileSuffix))
				path = fileDir + File.separator + fileName;
			else
				path = fileDir + File.separator + fileName + fileSuffix;

			// A finished file at the target path counts as already downloaded, so nothing is
			// fetched.
			if (FileHelper.isExists(path)) {
				if (taskListener != null)
					taskListener.onTaskFinish(this, null);
				return null;
			}
			path += TMP_SUFFIX;

			if (FileHelper.isExists(path)) {
				// For example, a 4096-byte temp file sets sizeDownloaded to 4096. With
				// isBreakPoint this yields the header "Range: bytes=4096-".
				sizeDownloaded = FileHelper.getFileSize(path);
			}
			String url = downloadUrl;
			// Spaces are the only characters percent-encoded in the URL here.
			if (downloadUrl.indexOf(" ") >= 0)
				url = url.replaceAll(" ", "%20");

			Header[] headers = null;
			// Without isBreakPoint no Range header is sent, but sizeDownloaded is still passed to
			// the executer.
			if (isBreakPoint) {
				headers = new Header[1];
				headers[0] = new BasicHeader("Range", "bytes=" + sizeDownloaded
						+ "-");
			}

			executer = new DownloadFileExecuter(url, this, path, headers,
					sizeDownloaded, fileSize);
			executer.start();
		} else {
			onExecuterFail(5);
		}

		return null;
	}

	@Override
	protected void onFinish(Object result) {

		if (result != null) {
			MyLogger.logI(TAG, "downloading   is  success...");
			String newFile;
			if (TextUtils.isEmpty(fileSuffix))
				newFile = fileDir + File.separator + fileName;
			else
				newFile = fileDir + File.separator + fileName + fileSuffix;

			// The temp file is renamed to the final name from onExecute's path rule, so the suffix
			// handling must match in both places.
			FileHelper.renameFile(path, newFile);
		} else {
			MyLogger.logI(TAG, "downloading   is  null...");
		}

		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onDestroy() {
		MyLogger.logD(TAG, "onDestroy......");
		// Stops an executer that is still running; the listener is notified whether or not one was
		// started.
		if (executer != null)
			executer.stop();
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	@Override
	protected void onPause(boolean pause) {

	}

	@Override
	protected void onProgress(int percent) {

	}

	@Override
	protected void onFail(int code) {
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

}
