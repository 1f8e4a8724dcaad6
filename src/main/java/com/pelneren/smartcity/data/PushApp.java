package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app the server recommends: its package and download url, and the notification texts for
 * the first (A) and the second (B) time it is shown.
 */
public class PushApp implements Parcelable {
	String packageName;
	String url;
	String titleA;
	String textA;
	String titleB;
	String textB;

	public PushApp() {
	}

	public PushApp(Parcel in) {
		// Reads six strings in the order writeToParcel writes them. A parcel carries no field
		// names, so swapping two lines on either side silently swaps titles, texts or urls.
		setPackageName(in.readString());
		setUrl(in.readString());
		setTitleA(in.readString());
		setTextA(in.readString());
		setTitleB(in.readString());
		setTextB(in.readString());
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitleA() {
		return titleA;
	}

	public void setTitleA(String titleA) {
		this.titleA = titleA;
	}

	public String getTextA() {
		return textA;
	}

	public void setTextA(String textA) {
		this.textA = textA;
	}

	public String getTitleB() {
		return titleB;
	}

	public void setTitleB(String titleB) {
		this.titleB = titleB;
	}

	public String getTextB() {
		return textB;
	}

	public void setTextB(String textB) {
		this.textB = textB;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any of these may be null: writeString keeps a null, and the reader gets null back.
		dest.writeString(packageName);
		dest.writeString(url);
		dest.writeString(titleA);
		dest.writeString(textA);
		dest.writeString(titleB);
		dest.writeString(textB);
	}

	public static final Parcelable.Creator<PushApp> CREATOR = new Parcelable.Creator<PushApp>() {
		public PushApp createFromParcel(Parcel in) {
			return new PushApp(in);
		}

		public PushApp[] newArray(int size) {
			return new PushApp[size];
		}
	};
}
