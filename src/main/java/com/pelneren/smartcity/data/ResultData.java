package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of a cloud space command: the result code (0 success, -1 not authorized), the server's
 * message and the result object, which is a SpaceFile, a SpaceSize or a list of entries
 * depending on the command. As a DataPool it also carries the next page url and paged items.
 */
public class ResultData extends DataPool implements Parcelable {
	int code;
	String message;
	Object result;

	public ResultData() {
		super();
	}

	/**
	 * The DataPool part comes first, then code, message and result, as writeToParcel writes them.
	 */
	protected ResultData(Parcel in) {
		super(in);
		setCode(in.readInt());
		setMessage(in.readString());
		setResult(in.readValue(getClass().getClassLoader()));
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The DataPool part is written first, since the Parcel constructor reads it first through
		// super(in).
		super.writeToParcel(dest, flags);
		dest.writeInt(code);
		dest.writeString(message);
		// result may be a SpaceFile, a SpaceSize or a list; writeValue records its type, and
		// readValue needs this class's loader to rebuild the Parcelable ones.
		dest.writeValue(result);
	}

	public static final Parcelable.Creator<ResultData> CREATOR = new Parcelable.Creator<ResultData>() {
		public ResultData createFromParcel(Parcel in) {
			return new ResultData(in);
		}

		@Override
		public ResultData[] newArray(int size) {
			return new ResultData[size];
		}
	};
}
