/*
 * Extends SpaceFile with share metadata: the share type, time, numeric state and user, plus an
 * in-memory icon. Parcelling chains to SpaceFile first, so the parent's fields lead the stream.
 */
package com.pelneren.smartcity.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareFile extends SpaceFile implements Parcelable {

	String shareType;
	String shareTime;
	int shareState;

	Bitmap icon;
	String shareUser;

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getShareUser() {
		return shareUser;
	}

	public void setShareUser(String shareUser) {
		this.shareUser = shareUser;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public int getShareState() {
		return shareState;
	}

	/**
	 * Converts a state name through Space.getShareState. For example, "cancel" stores 2, while an
	 * unknown name stores Space.UNAUTHORIZED (-1). A null name throws NullPointerException,
	 * because equals is called on it.
	 */
	public void setShareState(String shareStateName) {
		shareState = Space.getShareState(shareStateName);
	}

	public void setShareState(int shareStateName) {
		shareState = shareStateName;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public ShareFile() {
		super();
	}

	/**
	 * The SpaceFile fields come first, then the four share fields. icon is not parcelled.
	 */
	public ShareFile(Parcel in) {
		super(in);
		setShareType(in.readString());
		setShareTime(in.readString());
		// readInt selects the int overload, so the parcelled code is stored as is and not mapped
		// again.
		setShareState(in.readInt());
		setShareUser(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This call must come before the share fields, mirroring super(in) in the constructor.
		// Because icon is skipped, a rebuilt instance has a null icon.
		super.writeToParcel(out, flags);
		out.writeString(shareType);
		out.writeString(shareTime);
		out.writeInt(shareState);
		out.writeString(shareUser);
	}

	public static final Parcelable.Creator<ShareFile> CREATOR = new Parcelable.Creator<ShareFile>() {
		public ShareFile createFromParcel(Parcel in) {
			return new ShareFile(in);
		}

		public ShareFile[] newArray(int size) {
			return new ShareFile[size];
		}
	};

	public static final String TAG = "shareFile";
}
