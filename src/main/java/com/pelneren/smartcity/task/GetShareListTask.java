/*
 * Fetches the share list for a content type. It either hands the list to the handler or, in remind
 * mode, walks every page to decide whether a reminder is due. In normal mode onFinish posts status
 * 0 with the whole ResultData under WHAT_GET_SHARE_LIST. In remind mode each page's entries are
 * gathered in files, and while the result names a next page, a new executer is started on that URL
 * with this same task. On the last page, isRemind is sent as the data boolean.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GetShareListExecute;
import com.pelneren.task.Task;

import java.util.ArrayList;

import org.apache.http.Header;

public class GetShareListTask extends Task {

	/**
	 * Once set to true it is never reset on this task.
	 */
	boolean isRemind = false;
	// The entries of the pages fetched so far, in remind mode.
	ArrayList<ShareFile> files = null;
	String type;
	String url;
	/**
	 * Selects the paged remind mode in onFinish; false gives the plain list result.
	 */
	boolean isNeedRemind;

	public GetShareListTask(Handler handler, String type, String url,
			boolean isNeedRemind) {
		super(handler);
		this.type = type;
		this.url = url;
		this.isNeedRemind = isNeedRemind;
	}

	@Override
	protected void onPause(boolean recycle) {

	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected Object onExecute() {
		Header[] heads = new Header[1];
		heads[0] = RequestHelper.getAuthorizationHeader();
		String url1 = null;
		if (url != null) {
			url1 = url;
		} else {
			url1 = RequestHelper.GET_SHARE_LIST + "?content_type=" + type;
		}
		System.out.println("url === " + url1);
		GetShareListExecute gdtle = new GetShareListExecute(url1, heads, this);
		gdtle.start();
		return null;
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object result) {
		if (handler != null) {
			Message m = Message.obtain();
			Bundle b = new Bundle();
			ResultData c = ((ResultData) result);
			System.out.println(c == null);
			if (c != null && c.getCode() == 0) {
				System.out.println("isNeedRemind === " + isNeedRemind);
				if (isNeedRemind) {
					// The first page's list is kept as returned, and later pages are appended to
					// it.
					if (files == null) {
						files = (ArrayList<ShareFile>) c.getResult();
					} else {
						files.addAll((ArrayList<ShareFile>) c.getResult());
					}
					Header[] heads = new Header[1];
					heads[0] = RequestHelper.getAuthorizationHeader();
					// A null or empty next link marks the last page. For example, pages with
					// states [1, 1] then [0] set isRemind on the second call; if no entry has
					// state 0, data is false.
					if (c.getNext() == null || c.getNext().length() == 0) {
						// When no entries were collected, neither status nor data is put in the
						// bundle.
						if (files != null && files.size() != 0) {
							for (ShareFile shareFile : files) {
								if (shareFile.getShareState() == 0) {
									isRemind = true;
									break;
								}
							}
							b.putInt("status", 0);
							b.putBoolean("data", isRemind);
						}
					} else {
						// fetch the next page of the share list
						GetShareListExecute gdtle = new GetShareListExecute(
								c.getNext(), heads, this);
						gdtle.start();
					}

				} else {
					b.putInt("status", 0);
					b.putString("text", c.getMessage());
					b.putParcelable("data", c);
				}

			} else if (c != null && c.getCode() == -1) {
				// Code -1 gives status 9 with no text.
				b.putInt("status", 9);
			} else {
				b.putInt("status", 2);
				b.putString("text", c != null ? c.getMessage() : null);
			}
			m.setData(b);
			m.what = CityHandler.WHAT_GET_SHARE_LIST;
			handler.sendMessage(m);
		}

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int errType) {
		Message m = Message.obtain();
		Bundle b = new Bundle();

		b.putInt("status", errType);
		m.setData(b);
		m.what = CityHandler.WHAT_GET_SHARE_LIST;
		handler.sendMessage(m);

		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}

}
