/*
 * Uploads a cloud-storage file through UploadFileTask and broadcasts its percentage with the
 * directory id and file type. The two constructors differ only in passing isContinue on, and both
 * set tag to TAG and subTag to the file type. onExecute, onFinish and onFail only defer to
 * UploadFileTask.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.message.Broadcaster;

public class MyCloudFileUploadTask extends UploadFileTask {
	public static final String TAG="MyCloudFileUploadTask";
	public final static String TASK_QUEUE_SPACE="MyCloudFileUploadTask_SPACE";
	public final static String TASK_QUEUE_PHOTO="MyCloudFileUploadTask_PHOTO";
	String id;
	String type;
	public MyCloudFileUploadTask(Handler handler,String dirId,String filename, String filetype,String savePath){
		super(handler, dirId, filename, savePath);
		this.id=dirId;
		this.type=filetype;
		this.tag=TAG;
		this.subTag=filetype;
	}
	public MyCloudFileUploadTask(Handler handler,String dirId,String filename, String filetype,String savePath,boolean isContinue){
		super(handler, dirId, filename, savePath,isContinue);
		this.id=dirId;
		this.type=filetype;
		this.tag=TAG;
		this.subTag=filetype;
	}

	@Override
	protected Object onExecute() {
		return super.onExecute();
	}


	@Override
	protected void onProgress(int progress) {
		super.onProgress(progress);
		// With a fileSize of zero, no percentage is computed or broadcast.
		if(fileSize!=0){
			// earlier chunks are 1 MB each
			int currentCount=(number-1)*1048576+progress;
			double d=(currentCount*1.0)/(fileSize)*100;
			// Example: chunk number 3 at progress 524288 of a 4194304-byte file gives 2621440
			// bytes, which is 62.5 percent, truncated to 62.
			int percent=(int)d;
			Broadcaster.sendUploadProgressUpdate(id,type,percent);
		}
		
	}

	@Override
	protected void onFinish(Object result) {
		super.onFinish(result);
	}
	@Override
	protected void onFail(int error) {
		super.onFail(error);
	}



}
