package com.pelneren.smartcity.data;

/**
 * Answer to an operation on the server (change city, account commands, config updates): status 0
 * is a success, text is the server's message, and result holds the object the operation returned.
 */
public class Operation {
	/**
	 * Not Parcelable, so it cannot go in a Bundle as is; result is only an Object here, and its
	 * type depends on the operation.
	 */
	int status;
	String text;
	String action;
	long timestamp;
	Object result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
