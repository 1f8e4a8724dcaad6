/*
 * Uploads a file to a cloud directory in parts of at most LIMITSIZE bytes and can resume an upload
 * that was interrupted earlier. onExecute sets offset, total, number and length, either fresh or
 * from CloudManager's saved array when isContinue is set and the saved name matches. It then
 * starts an UploadFileExecuter for that part, passing the XML from writeXml. Each successful
 * onFinish moves to the next part and starts a new executer until number reaches total, then posts
 * WHAT_FILE_UPLOAD with the resulting SpaceFile. On an error result or onFail, saveUploadInfo
 * stores the progress so a later task can continue.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.task.executer.UploadFileExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.executer.Executer;
import com.pelneren.util.MyLogger;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UploadFileTask extends Task {

	private static final String TAG = "UploadFileTask";
	/**
	 * Part size: 1048576 bytes is 1024 × 1024.
	 */
	public static final int LIMITSIZE = 1048576;
	
	Executer executer;
	String name;
	String path;
	int offset;
	int fileSize;
	int total;
	int number;
	int length;
	/**
	 * Five slots in a fixed order: name, offset, total, number, length. onExecute reads them back
	 * from CloudManager in the same order.
	 */
	String[] uploads;
	String uploadUrl;
	boolean isUpload;
	/**
	 * Set when a part comes back with an error, so onFinish posts the failure message even though
	 * number is still below total.
	 */
	boolean isContinue;
	String dirId;

	public UploadFileTask(Handler handler, String dirId, String name, String path) {
		super(handler);
		uploads = new String[5];
		isUpload = false;
		isContinue = false;
		this.dirId = dirId;
		this.name = name;
		this.path = path;
	}

	public UploadFileTask(Handler handler, String dirId, String name, String path, boolean isContinue) {
		this(handler, dirId, name, path);
		this.isContinue = isContinue;
	}

	@Override
	protected Object onExecute() {
		if (path != null && path.length() != 0) {
			String[] uploadsTmp = CloudManager.getInstance().getCloudFileTmp();
			MyLogger.logD(TAG, "uploadsTmp...." + uploadsTmp);
			// Resumes only when asked, when a saved record exists and when its name equals this
			// file's name; otherwise the upload starts again at part 1.
			if (isContinue && uploadsTmp != null && uploadsTmp.length != 0) {
				if(name.equals(uploadsTmp[0])){
					MyLogger.logD(TAG, "this.uploadsTmp name...." + uploadsTmp[0] + " offset "+ uploadsTmp[1] + " total "
							+ uploadsTmp[2] + " number " + uploadsTmp[3] + " length "+uploadsTmp[4]);					
					// Part position comes from the saved strings, but fileSize is read again from
					// disk.
					offset = Integer.valueOf(uploadsTmp[1]);
					fileSize = (int) FileHelper.getFileSize(path);
					total = Integer.valueOf(uploadsTmp[2]);
					number = Integer.valueOf(uploadsTmp[3]);
					length = Integer.valueOf(uploadsTmp[4]);
				}else{
					offset = 0;
					fileSize = (int) FileHelper.getFileSize(path);
					if (fileSize >= LIMITSIZE) {
						// Ceiling division. For example, 2,500,000 bytes gives (2,500,000 +
						// 1,048,575) / 1,048,576 = 3 parts, the first 1,048,576 bytes long. A file
						// of exactly LIMITSIZE bytes gives 1 part.
						total = (fileSize + LIMITSIZE - 1) / LIMITSIZE;
						length = LIMITSIZE;
					}else{
						total = 1;
						length = fileSize;
					}
					
					number = 1;
				}
			} else {
				offset = 0;
				fileSize = (int) FileHelper.getFileSize(path);
				if (fileSize >= LIMITSIZE) {
					total = (fileSize + LIMITSIZE - 1) / LIMITSIZE;
					length = LIMITSIZE;
				}else{
					total = 1;
					length = fileSize;
				}
				
				number = 1;
			}
			uploadUrl = RequestHelper.FILE_UPLOAD;
			executer = new UploadFileExecuter(uploadUrl, path, offset,
					writeXml(), length, this);
			executer.start();
		}else{
			// A null or empty path fails at once through onExecuterFail with code 5, and no
			// executer is created.
			onExecuterFail(5);
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		MyLogger.logD(TAG, "onDestroy......" );
		// Stops the part in flight and reports the task finished; progress is not saved on this
		// path.
		if (executer != null) {
			executer.stop();
		}
		if(taskListener != null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		if(handler != null){
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			ResultData dataInfo = (ResultData) result;
			if (dataInfo != null
					&& dataInfo.getCode() == 0) {

				// More parts remain: upload the next chunk
				if (number < total) {

					// All earlier parts are full, so the next offset is number × LIMITSIZE,
					// computed before number is incremented. For 2,500,000 bytes, part 2 starts at
					// 1,048,576 with length 1,048,576, and part 3 starts at 2,097,152 with length
					// min(402,848, 1,048,576) = 402,848.
					offset = number * LIMITSIZE;
					length = Math.min(fileSize - offset, LIMITSIZE);
					number = number + 1;
					executer = new UploadFileExecuter(uploadUrl, path, offset,
							writeXml(), length, this);
					executer.start();
					// Returning here skips the message and the listener call, so the task counts
					// as finished only after the last part or a failure.
					return;
				} else {
					SpaceFile file = (SpaceFile)dataInfo.getResult();
					data.putInt("status", 0);
					data.putString("text", dataInfo.getMessage());
					data.putParcelable("data", file);
				}

			} else {
				// A null result or a non-zero code saves offset, number and length of the part
				// that failed, so a resumed task sends that part again; the failure is reported as
				// status 2.
				isUpload = true;
				saveUploadInfo();
				data.putInt("status", 2);
				if (dataInfo != null) {
					data.putString("text", dataInfo.getMessage());
					data.putInt("ID", dataInfo.getCode());
				}
			}
			// A message is posted only after the last part succeeds or after a failure.
			if (number == total || isUpload) {
				msg.setData(data);
				msg.what = CityHandler.WHAT_FILE_UPLOAD;
				handler.sendMessage(msg);
			}
		}
		if(taskListener != null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int failCode) {
		// Saves progress for a later resume, then reports status 1 with no text or code.
		saveUploadInfo();
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("status", 1);
		msg.setData(data);
		msg.what = CityHandler.WHAT_FILE_UPLOAD;
		handler.sendMessage(msg);
		if(taskListener != null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onPause(boolean pause) {

	}

	/**
	 * Writes the current part position into CloudManager, replacing any earlier saved record.
	 */
	private void saveUploadInfo() {
		uploads[0] = name;
		uploads[1] = String.valueOf(offset);
		uploads[2] = String.valueOf(total);
		uploads[3] = String.valueOf(number);
		uploads[4] = String.valueOf(length);
		MyLogger.logD(TAG, "onFail uploads "+uploads[0]);
		CloudManager.getInstance().setCloudFileTmp(uploads);
	}

	/**
	 * Describes the current part: dir, a fixed seq of 0, an empty file id, name, the whole
	 * fileSize, and then the part's number, total, offset and length. Callers must update those
	 * fields before calling it, as onExecute and onFinish do.
	 */
	private String writeXml() {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "uploadFile");
			xmlSerializer.startTag("", "dir");
			// String.valueOf writes the text "null" when dirId is null.
			xmlSerializer.text(String.valueOf(dirId));
			xmlSerializer.endTag("", "dir");
			xmlSerializer.startTag("", "seq");
			xmlSerializer.text(String.valueOf(0));
			xmlSerializer.endTag("", "seq");
			xmlSerializer.startTag("", "file");
			xmlSerializer.startTag("", "id");
			xmlSerializer.text("");
			xmlSerializer.endTag("", "id");
			xmlSerializer.startTag("", "name");
			xmlSerializer.text(name);
			xmlSerializer.endTag("", "name");
			xmlSerializer.startTag("", "size");
			xmlSerializer.text(String.valueOf(fileSize));
			xmlSerializer.endTag("", "size");
			xmlSerializer.endTag("", "file");
			xmlSerializer.startTag("", "part");
			xmlSerializer.startTag("", "number");
			xmlSerializer.text(String.valueOf(number));
			xmlSerializer.endTag("", "number");
			xmlSerializer.startTag("", "total");
			xmlSerializer.text(String.valueOf(total));
			xmlSerializer.endTag("", "total");
			xmlSerializer.startTag("", "offset");
			xmlSerializer.text(String.valueOf(offset));
			xmlSerializer.endTag("", "offset");
			xmlSerializer.startTag("", "length");
			xmlSerializer.text(String.valueOf(length));
			xmlSerializer.endTag("", "length");
			xmlSerializer.endTag("", "part");
			xmlSerializer.endTag("", "uploadFile");
			xmlSerializer.endDocument();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return writer.toString();
	}
}
