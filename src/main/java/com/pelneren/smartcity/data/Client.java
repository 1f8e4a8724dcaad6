/*
 * Extends Plugin with an update text and a minimum version string, which are appended to the
 * parcel after Plugin's own fields.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Client extends Plugin implements Parcelable {
	String updates;
	String minVersion;

	/**
	 * super(in) consumes Plugin's fields first; then the two strings are read in the same order
	 * writeToParcel writes them.
	 */
	public Client(Parcel in) {
		super(in);
		setUpdates(in.readString());
		setMinVersion(in.readString());
	}

	public Client() {
		super();
	}

	public void setUpdates(String u) {
		updates = u;
	}

	public String getUpdates() {
		return updates;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(updates);
		dest.writeString(minVersion);

	}

	public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
		public Client createFromParcel(Parcel in) {
			return new Client(in);
		}

		@Override
		public Client[] newArray(int size) {
			return new Client[size];
		}
	};

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
}
