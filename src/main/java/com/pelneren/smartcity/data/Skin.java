package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The skin package of a city: its id (the city code), version and download url, and the splash
 * switch (0 off, any other value on).
 */
public class Skin implements Parcelable {
	String id;
	String url;
	String version;
	int splash;

	public Skin() {
	}

	/**
	 * Reads id, url, version, splash in the order writeToParcel writes them.
	 */
	public Skin(Parcel in) {
		setId(in.readString());
		setUrl(in.readString());
		setVersion(in.readString());
		setSplash(in.readInt());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSplash() {
		return splash;
	}

	public void setSplash(int splash) {
		this.splash = splash;
	}

	public boolean isSplashOn() {
		return splash != 0;
	}

	/**
	 * Name of the package file without suffix, id_version, e.g. "330100_1.2", as SkinManager looks
	 * it up.
	 */
	public String getFileName() {
		// Concatenation turns an unset id or version into the text null, e.g. "null_1.2".
		return id + "_" + version;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(url);
		dest.writeString(version);
		dest.writeInt(splash);
	}

	public static final Parcelable.Creator<Skin> CREATOR = new Parcelable.Creator<Skin>() {
		public Skin createFromParcel(Parcel in) {
			return new Skin(in);
		}

		public Skin[] newArray(int size) {
			return new Skin[size];
		}
	};
}
