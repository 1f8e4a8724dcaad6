/*
 * Represents a displayable notice: content, an icon (as URL and bitmap), a link URL, an action and
 * a display counter called times. isEnable and refresh treat times as a countdown: each refresh
 * uses up one showing, and after the last one the counter becomes -1 and isEnable turns false. The
 * notice travels as a Parcelable, with the bitmap written through writeValue.
 */
package com.pelneren.smartcity.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable {
	String ID;
	String content;
	String iconUrl;
	Bitmap icon;
	String url;
	String action;
	int times;// -1- 显示到期
	public static final int SHOW_NO = 0x00000000;
	public static final int SHOW_YES = 0x00000001;
	public static final int SHOW_MAX = 0x00000002;

	public Notice(Parcel in) {
		setID(in.readString());
		setContent(in.readString());
		setIconUrl(in.readString());
		setIcon((Bitmap) in.readValue(getClass().getClassLoader()));
		setUrl(in.readString());
		setTimes(in.readInt());
		setAction(in.readString());
	}

	public Notice() {
		// Empty Constructor
	}

	public void setID(String value) {
		this.ID = value;
	}

	public String getID() {
		return this.ID;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getContent() {
		return this.content;
	}

	public void setIconUrl(String value) {
		this.iconUrl = value;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public Bitmap getIcon() {
		return this.icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTimes(int value) {
		this.times = value;
	}

	public int getTimes() {
		return this.times;
	}

	/**
	 * True for times of 0 or more; false once refresh has set it to -1, or for any other negative
	 * value.
	 */
	public boolean isEnable() {
		return times >= SHOW_NO;
	}

	/**
	 * Example: times 3 becomes 2, then 1, then -1. A value of 0 or any negative value is left
	 * unchanged, so a notice with times 0 stays enabled.
	 */
	public void refresh() {
		if (times != SHOW_NO && times >= SHOW_NO) {
			if (times == SHOW_YES) {
				times = -1;
			} else {
				times--;
			}
		}
	}

	/**
	 * This takes a Notice, so it overloads rather than overrides Object.equals. If ID, content or
	 * n is null, the NullPointerException is caught and the result is false.
	 */
	public boolean equals(Notice n) {
		try {
			return ID.equals(n.getID()) && content.equals(n.getContent());
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(ID);
		dest.writeString(content);
		dest.writeString(iconUrl);
		dest.writeValue(icon);
		// Bitmap implements Parcelable, so readValue in the constructor rebuilds it; a null icon
		// stays null.
		dest.writeString(url);
		dest.writeInt(times);
		dest.writeString(action);
	}

	public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
		public Notice createFromParcel(Parcel in) {
			return new Notice(in);
		}

		@Override
		public Notice[] newArray(int size) {
			return new Notice[size];
		}
	};
}
