package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's stored backup of one type (BackupRecoveryItem.TYPE_*): where to download it, its
 * size, when it was made and whether an Android client made it.
 */
public class Backup implements Parcelable {
	int type;
	String url;
	String time;
	int size;
	boolean isAndroid;

	public Backup() {
	}

	/**
	 * Fields are read in the exact order writeToParcel() writes them: type, url, time, size, flag.
	 * Changing one side alone misreads every later field.
	 */
	public Backup(Parcel in) {
		setType(in.readInt());
		setUrl(in.readString());
		setTime(in.readString());
		setSize(in.readInt());
		setAndroid(in.readInt() != 0);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isAndroid() {
		return isAndroid;
	}

	public void setAndroid(boolean isAndroid) {
		this.isAndroid = isAndroid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeString(time);
		dest.writeInt(size);
		// The flag is written as 1 or 0, and the reader treats any nonzero value as true.
		dest.writeInt(isAndroid ? 1 : 0);
	}

	public static final Parcelable.Creator<Backup> CREATOR = new Parcelable.Creator<Backup>() {
		public Backup createFromParcel(Parcel in) {
			return new Backup(in);
		}

		public Backup[] newArray(int size) {
			return new Backup[size];
		}
	};
}
