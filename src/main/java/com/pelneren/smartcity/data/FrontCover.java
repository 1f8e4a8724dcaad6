package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The front cover a command may carry. Command and SCCommand only pass it through their parcels;
 * nothing reads from it, so it holds no fields.
 */
public class FrontCover implements Parcelable {

	public FrontCover() {
	}

	public FrontCover(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, and the Parcel constructor reads nothing; a field added here must be written
	 * and read at the same place in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<FrontCover> CREATOR = new Parcelable.Creator<FrontCover>() {
		public FrontCover createFromParcel(Parcel in) {
			return new FrontCover(in);
		}

		public FrontCover[] newArray(int size) {
			return new FrontCover[size];
		}
	};
}
