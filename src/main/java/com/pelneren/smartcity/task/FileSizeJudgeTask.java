/*
 * Sends a file's id, name and size to the FILE_SIZE_JUDGE endpoint and returns the server's reply
 * to a Handler as a WHAT_FILE_SIZE_JUDGE message. onExecute builds the XML body and starts a
 * FileSizeJudgeExecute, which later calls onFinish or onFail. A result with code 0 is sent as
 * status 0 with its SpaceSize payload, any other result as status 2, and a failure as the raw
 * error code; each path then tells the task listener the task is done.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceSize;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.FileSizeJudgeExecute;
import com.pelneren.task.Task;

import java.io.StringWriter;

import org.apache.http.Header;
import org.xmlpull.v1.XmlSerializer;

public class FileSizeJudgeTask extends Task{
    long size;
    String name;
    int id;
    String path;
	/**
	 * path is not sent to the server; on success it is echoed back under "source", with the name
	 * under "ID".
	 */
	public FileSizeJudgeTask(Handler handler, int id,String name,long size,String path) {
		super(handler);
		this.id = id;
		this.name = name;
		this.size = size;
		this.path = path;
	}

	@Override
	protected Object onExecute() {
		// The authorization header is the only header sent with the request.
		Header[] headers = {RequestHelper.getAuthorizationHeader()};
		FileSizeJudgeExecute regExecuter = new FileSizeJudgeExecute(RequestHelper.FILE_SIZE_JUDGE,writeXml(),headers, this);
		regExecuter.start();
		return null;
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onPause(boolean manual) {
		
	}

	@Override
	protected void onProgress(int sizeDownloaded) {
		
	}

	@Override
	protected void onFinish(Object object) {
		if (handler != null) {
			Message msgMessage = Message.obtain();
			Bundle bundle = new Bundle();
			ResultData result = (ResultData) object;
			// Success needs a non-null result with code 0; its SpaceSize payload then goes under
			// "data".
			if (result != null&&result.getCode()==0) {
				SpaceSize free_size = (SpaceSize) result.getResult();
				bundle.putInt("status", 0);
				bundle.putString("text", result.getMessage());	
				bundle.putString("ID", this.name);
				bundle.putString("source", this.path);
				bundle.putParcelable("data", free_size);	
			} else {
				// Any other result sends status 2, adding the server message under "text" and its
				// code under "progress" when a result exists.
				bundle.putInt("status", 2);
				if (result != null) {
					bundle.putString("text",result.getMessage() );
					bundle.putInt("progress",result.getCode());
				}
				
			}
			msgMessage.setData(bundle);
			msgMessage.what = CityHandler.WHAT_FILE_SIZE_JUDGE;
			handler.sendMessage(msgMessage);
		}
		if(taskListener!=null) {
			taskListener.onTaskFinish(this, null);
		}
		
	}

	@Override
	protected void onFail(int error) {
		Message msgMessage = Message.obtain();
		Bundle bundle = new Bundle();
		// The raw error code goes under the same "status" key that carries 0 or 2 in onFinish.
		bundle.putInt("status", error);
		msgMessage.setData(bundle);
		msgMessage.what = CityHandler.WHAT_FILE_SIZE_JUDGE;
		handler.sendMessage(msgMessage);
		if(taskListener!=null)
		{
			taskListener.onTaskFinish(this, null);
		}
		
	}
	/**
	 * Builds a UTF-8 standalone document whose spaceJudge root holds id, name and size elements in
	 * that order; for id 7, name a.jpg and size 2048 the element texts are 7, a.jpg and 2048.
	 */
	private String writeXml() {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "spaceJudge");
			serializer.startTag("", "id");
			serializer.text(String.valueOf(this.id));
			serializer.endTag("", "id");
			serializer.startTag("", "name");
			serializer.text(this.name);
			serializer.endTag("", "name");
			serializer.startTag("", "size");
			serializer.text(String.valueOf(this.size));
			serializer.endTag("", "size");
			serializer.endTag("", "spaceJudge");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

}
