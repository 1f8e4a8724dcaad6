package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Total and used size of one space type (Space.DATA_TYPE_*; -1 is the whole space).
 */
public class SpaceSize implements Parcelable {
	int type;
	int size;
	int usedSize;

	public SpaceSize() {
	}

	/**
	 * Three ints, read in the order type, size, usedSize, as writeToParcel writes them. All are 0
	 * until set.
	 */
	public SpaceSize(Parcel in) {
		setType(in.readInt());
		setSize(in.readInt());
		setUsedSize(in.readInt());
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getUsedSize() {
		return usedSize;
	}

	public void setUsedSize(int usedSize) {
		this.usedSize = usedSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(size);
		dest.writeInt(usedSize);
	}

	public static final Parcelable.Creator<SpaceSize> CREATOR = new Parcelable.Creator<SpaceSize>() {
		public SpaceSize createFromParcel(Parcel in) {
			return new SpaceSize(in);
		}

		public SpaceSize[] newArray(int size) {
			return new SpaceSize[size];
		}
	};
}
