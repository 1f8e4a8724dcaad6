/*
 * Runs one HTTP request and turns its outcome into at most one listener callback. A constructor
 * builds the HttpBox from url, action, params and headers. run() checks prepare() and the stop
 * flag, connects, maps the HTTP status to a StatusCode, and passes the body stream to the
 * subclass's analyseData. The connection is closed in a finally block before the listener gets
 * onExecuterFinish with the parsed result or onExecuterFail with the code.
 */
package com.pelneren.task.executer;

import com.pelneren.io.HttpBox;
import com.pelneren.status.StatusCode;
import com.pelneren.util.MyLogger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public abstract class NetExecuter extends Executer {
	public static final int ACTION_GET = 0;
	public static final int ACTION_POST = 1;
	static String TAG = "NetExecuter";
	HttpBox messenger;
	protected int statusCode;
	protected long length;

	public NetExecuter(String url, int action, String params, Header[] headers, ExecuterListener listener) {
		initMessenger(url, action, params, headers);
		setExecuterListener(listener);
	}

	public NetExecuter(String url, int action, String params, ExecuterListener listener) {
		this(url, action, params, null, listener);
	}

	/**
	 * Leaves messenger null; unless a subclass calls initMessenger first, connect() throws and run
	 * reports DATA_ERROR.
	 */
	public NetExecuter(ExecuterListener listener) {
		setExecuterListener(listener);
	}

	protected void initMessenger(String url, int action, String params, Header[] headers) {
		try {
			messenger = new HttpBox(url, action, params, headers);
			MyLogger.logV("initMessenger", url + " XML = " + params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null return makes run report NO_DATA; a non-null one is stored in result and sent to
	 * onExecuterFinish.
	 */
	public abstract Object analyseData(InputStream is) throws IOException;

	@Override
	public void run() {
		if (!prepare() || isStopped) {
			return;
		}
		int status = StatusCode.STATUS_MAX;
		try {
			statusCode = connect();
			MyLogger.logD(TAG, "statusCode = " + statusCode);
			if (isStopped) {
				return;
			} else if (statusCode == 401) {
				status = StatusCode.UNAUHORIZED;
			} else if (statusCode / 100 != 2) {
				status = StatusCode.NETWORK_ERROR;
			} else {
				length = getContentLength();
				InputStream is = messenger.getInputstream();
				if (is != null && (result = analyseData(is)) != null) {
					status = StatusCode.SUCCESSFUL;
				} else {
					status = StatusCode.NO_DATA;
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			status = StatusCode.DATA_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			status = StatusCode.DATA_ERROR;
		} catch (Throwable t) {
			t.printStackTrace();
			status = StatusCode.DATA_ERROR;
		} finally {
			close();
			// Once stopped, no callback is made at all, even after a failure.
			if (!isStopped && executerListener != null) {
				if (status == StatusCode.SUCCESSFUL) {
					executerListener.onExecuterFinish(result);
				} else {
					executerListener.onExecuterFail(status);
				}
			}
		}
	}

	/**
	 * connect to service and return the connect status
	 * 
	 * @return
	 */
	int connect() {
		return messenger.connect();
	}

	/**
	 * get the content size of data
	 * 
	 * @return
	 */
	protected long getContentLength() {
		return messenger.getContentLength();
	}

	/**
	 * the preparation before running
	 * 
	 * @return
	 */
	protected boolean prepare() {
		return true;
	}

	/**
	 * close streams after running
	 */
	private void close() {
		try {
			if (messenger != null) {
				messenger.close();
			}
		} catch (Exception e) {
		}
	}
}
