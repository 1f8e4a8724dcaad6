/*
 * Downloads a cloud-storage file through DownloadFileTask, picking up from a partial temporary
 * file if one exists. Progress is reported by broadcast, keyed by directory and file type. tag is
 * set to TAG and subTag to the file type. onFinish posts status 0 on a result and 2 on none, and
 * onFail posts the error code; both use what WHAT_MY_CLOUD_DOWNLOAD_FILE and then tell the
 * listener. onDestroy deletes the temporary file.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;

public class MyCloudDownloadFileTask extends DownloadFileTask {
	public static final String TAG="MyCloudDownloadFileTask";
	public final static String TASK_QUEUE_SPACE="MyCloudDownloadFileTask_SPACE";
	public final static String TASK_QUEUE_PHOTO="MyCloudDownloadFileTask_PHOTO";
	Handler handler;
	String fileDir;
	String fileType;
	public MyCloudDownloadFileTask(Handler handler, String fileDir,
			String downloadUrl, String fileName, String fileSuffix, int fileSize,String fileType) {
		super(fileDir, downloadUrl, fileName, fileSuffix, fileSize, true);
		this.handler=handler;
		this.fileDir=fileDir;
		this.fileType=fileType;
		this.tag=TAG;
		this.subTag=fileType;
		// A leftover .tmp file sets sizeDownloaded to its size and broadcasts the matching
		// starting percentage. The 100L makes the product long, so large sizes do not overflow
		// int. For example, 512 bytes of 2048 gives 512*100/2048 = 25.
		String tempFileName =fileDir+fileName+fileSuffix+".tmp";
		if(FileHelper.isExists(tempFileName)){
			sizeDownloaded=FileHelper.getFileSize(tempFileName);
			Broadcaster.sendDownloadProgressUpdate(fileDir,fileType,(int)(sizeDownloaded*100L/fileSize));
		}else{
			Broadcaster.sendDownloadProgressUpdate(fileDir,fileType,0);
		}
	}
	@Override
	protected void onProgress(int progress) {
		super.onProgress(progress);
		// Progress of 100 is not broadcast here; the end of the download is posted by onFinish.
		if (progress < 100) {
			Broadcaster.sendDownloadProgressUpdate(fileDir,fileType,progress);
		}
	}


	@Override
	protected void onFinish(Object result) {
		super.onFinish(result);
		if (handler != null) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			if (result != null)
				bundle.putInt("status", 0);
			else
				bundle.putInt("status", 2);
			message.setData(bundle);
			message.what = CityHandler.WHAT_MY_CLOUD_DOWNLOAD_FILE;
			handler.sendMessage(message);
		}
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileHelper.deleteFile(fileDir+"/"+fileName+fileSuffix+".tmp");
	}

	@Override
	protected void onFail(int error) {
		super.onFail(error);
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("status",error);
		message.setData(bundle);
		message.what = CityHandler.WHAT_MY_CLOUD_DOWNLOAD_FILE;
		handler.sendMessage(message);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
		
	}



}
