package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Answer to a log upload: the log files the server took, and the new collection and submit
 * intervals in seconds (interval.collection, interval.submit).
 */
public class Response implements Parcelable {
	ArrayList<String> fileLists;
	/**
	 * Both intervals are in seconds and stay 0 until set.
	 */
	int collection;
	int submit;

	public Response() {
	}

	public Response(Parcel in) {
		// writeStringList writes a null list as a marker, so createStringArrayList gives null back
		// when no file list was set.
		setFileLists(in.createStringArrayList());
		setCollection(in.readInt());
		setSubmit(in.readInt());
	}

	public ArrayList<String> getFileLists() {
		return fileLists;
	}

	public void setFileLists(ArrayList<String> fileLists) {
		this.fileLists = fileLists;
	}

	public int getCollection() {
		return collection;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public int getSubmit() {
		return submit;
	}

	public void setSubmit(int submit) {
		this.submit = submit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(fileLists);
		dest.writeInt(collection);
		dest.writeInt(submit);
	}

	public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
		public Response createFromParcel(Parcel in) {
			return new Response(in);
		}

		public Response[] newArray(int size) {
			return new Response[size];
		}
	};
}
