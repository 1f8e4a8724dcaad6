/*
 * Uploads one part of a file. The constructor stores the directory, sequence, file and part values
 * as strings. onExecute serializes them into an uploadFile XML body and starts an upload executer
 * with an authorization header. onFinish and onFail turn the outcome into a Message for the
 * handler, with what set to WHAT_FILE_UPLOAD. On success the bundle carries status 0, the result
 * message and the SpaceFile as data; otherwise it carries status 2, or the error type in onFail.
 * In both paths any task listener is then told the task finished.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.FileUploadExecute;
import com.pelneren.task.Task;

import java.io.StringWriter;

import org.apache.http.Header;
import org.xmlpull.v1.XmlSerializer;

public class FileUploadTask extends Task {

	String dir;
	String seq;
	String size;
	String name;
	String number;
	String total;
	String length;
	String offset;
	String id;

	/**
	 * All values are kept as given, as strings, and written verbatim into the XML body; the
	 * parameter order puts id second, before dir.
	 */
	public FileUploadTask(Handler handler, String id, String dir, String seq,
			String size, String name, String number, String total,
			String length, String offset) {
		super(handler);
		this.dir = dir;
		this.seq = seq;
		this.size = size;
		this.name = name;
		this.number = number;
		this.total = total;
		this.length = length;
		this.offset = offset;
		this.id = id;
	}

	@Override
	protected void onPause(boolean recycle) {

	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected Object onExecute() {
		// Only the authorization header is sent. onExecute returns null at once, and the request
		// work is left to the executer started here, which receives this task.
		Header[] heads = new Header[1];
		heads[0] = RequestHelper.getAuthorizationHeader();
		FileUploadExecute fus = new FileUploadExecute(
				RequestHelper.FILE_UPLOAD, writeXml(), heads, this);
		fus.start();
		return null;
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {

		// With no handler the outcome is not posted, but the listener below is still notified.
		if (handler != null) {
			Message m = Message.obtain();
			Bundle b = new Bundle();
			ResultData rd = ((ResultData) result);
			// Success needs a non-null result whose code is 0. A null result or any other code
			// falls to status 2, and the text is null when the result itself is null.
			if (rd != null && rd.getCode() == 0) {
				// On success the payload is cast to SpaceFile, so any other payload type throws
				// ClassCastException here.
				SpaceFile sf = (SpaceFile) rd.getResult();
				b.putInt("status", 0);
				b.putString("text", rd.getMessage());
				b.putParcelable("data", sf);
			} else {
				b.putInt("status", 2);
				b.putString("text", rd != null ? rd.getMessage() : null);
			}

			m.setData(b);
			m.what = CityHandler.WHAT_FILE_UPLOAD;
			handler.sendMessage(m);
		}

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int errType) {

		// The error type is passed through as the status value. This path calls the handler
		// without a null check, so it expects a handler to be set.
		Message m = Message.obtain();
		Bundle b = new Bundle();

		b.putInt("status", errType);
		m.setData(b);
		m.what = CityHandler.WHAT_FILE_UPLOAD;
		handler.sendMessage(m);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	/**
	 * Builds a UTF-8 standalone document whose uploadFile root holds dir and seq. Next comes a
	 * file element with id, name and size, then a part element with number, total, offset and
	 * length, in that order. For example, number 1 and total 3 give
	 * <part><number>1</number><total>3</total>…</part>.
	 */
	private String writeXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "uploadFile");
			// dir
			serializer.startTag("", "dir");
			serializer.text(dir);
			serializer.endTag("", "dir");
			// seq
			serializer.startTag("", "seq");
			serializer.text(seq);
			serializer.endTag("", "seq");
			// file
			serializer.startTag("", "file");
			serializer.startTag("", "id");
			serializer.text(id);
			serializer.endTag("", "id");
			serializer.startTag("", "name");
			serializer.text(name);
			serializer.endTag("", "name");
			
			serializer.startTag("", "size");
			serializer.text(size);
			serializer.endTag("", "size");
			
			serializer.endTag("", "file");
			// part
			serializer.startTag("", "part");
			
			serializer.startTag("", "number");
			serializer.text(number);
			serializer.endTag("", "number");
			
			serializer.startTag("", "total");
			serializer.text(total);
			serializer.endTag("", "total");
			
			serializer.startTag("", "offset");
			serializer.text(offset);
			serializer.endTag("", "offset");
			
			serializer.startTag("", "length");
			serializer.text(length);
			serializer.endTag("", "length");
			
			serializer.endTag("", "part");
			
			serializer.endTag("", "uploadFile");
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

}
