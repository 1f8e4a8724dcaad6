package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A background push: an id, an optional message text, and the rsses and plugins to show.
 */
public class BgPushData implements Parcelable {
	String id;
	String message;
	ArrayList<RSS> rsses;
	ArrayList<Plugin> plugins;

	/**
	 * Both lists start empty, so a push with only rsses or only plugins can be shown.
	 */
	public BgPushData() {
		rsses = new ArrayList<RSS>();
		plugins = new ArrayList<Plugin>();
	}

	public BgPushData(Parcel in) {
		// this() must run first: readList adds into the lists it is given, so they have to exist
		// and be empty.
		this();
		setId(in.readString());
		setMessage(in.readString());
		in.readList(rsses, getClass().getClassLoader());
		in.readList(plugins, getClass().getClassLoader());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the list itself, not a copy, so what a caller adds shows in this push and in its
	 * parcel.
	 */
	public ArrayList<RSS> getRsses() {
		return rsses;
	}

	public ArrayList<Plugin> getPlugins() {
		return plugins;
	}

	/**
	 * Like Notice.equals, this overloads equals: two pushes are the same when their ids are. A
	 * null ID or argument gives false.
	 */
	public boolean equals(BgPushData data) {
		return data != null && id != null && id.equals(data.getId());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here (id, message, rsses, plugins) is the order the Parcel constructor reads
		// them in.
		dest.writeString(id);
		dest.writeString(message);
		dest.writeList(rsses);
		dest.writeList(plugins);
	}

	public static final Parcelable.Creator<BgPushData> CREATOR = new Parcelable.Creator<BgPushData>() {
		public BgPushData createFromParcel(Parcel in) {
			return new BgPushData(in);
		}

		public BgPushData[] newArray(int size) {
			return new BgPushData[size];
		}
	};
}
