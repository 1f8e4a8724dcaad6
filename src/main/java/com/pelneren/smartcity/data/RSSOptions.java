/*
 * Keeps reader display and fetch settings: font size, picture and double-click switches, a network
 * choice, an item limit and an auto flag. The no-argument constructor fills in defaults. The
 * Parcel constructor reads the ints back in the order writeToParcel writes them, treating 1 as
 * true for each boolean.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RSSOptions implements Parcelable {
	/**
	 * The no-argument constructor takes index 1, so the default font size is 2.
	 */
	public static final int[] FONT_SIZES = {3, 2, 1, 0};
	public static final int NETWORK_ANY = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_3G = 2;
	/**
	 * setNetwork accepts 0 to 2 and ignores any other code.
	 */
	public static final int NETWORK_MAX = 3;
	
	int fontSize;
	int maxCount;
	boolean isPictured;
	boolean isDoubleClickable;
	int network;
	boolean isAuto;
	
	public RSSOptions(Parcel src) {
		setFontSize(src.readInt());
		setPictured(src.readInt() == 1);
		setDoubleClickable(src.readInt() == 1);
		setNetwork(src.readInt());
		setMaxCount(src.readInt());
		setAuto(src.readInt() == 1);
	}
	
	/**
	 * Defaults are font size 2, pictures on, a maximum count of 30, Wi-Fi network and auto on.
	 * Double-click stays false.
	 */
	public RSSOptions () {
		setFontSize(FONT_SIZES[1]);
		setPictured(true);
		setMaxCount(30);
		setNetwork(NETWORK_WIFI);
		setAuto(true);
	}
	
	/**
	 * Not range-checked, unlike network and the maximum count.
	 */
	public void setFontSize (int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize () {
		return fontSize;
	}
	
	public void setPictured (boolean isPictured) {
		this.isPictured = isPictured;
	}
	
	public boolean isPictured () {
		return isPictured;
	}
	
	public void setDoubleClickable (boolean isDoubleClickable) {
		this.isDoubleClickable = isDoubleClickable;
	}
	
	public boolean isDoubleClickable () {
		return isDoubleClickable;
	}
	
	public void setNetwork (int network) {
		if (network >= NETWORK_ANY && network < NETWORK_MAX)
			this.network = network;
	}
	
	public int getNetwork () {
		return network;
	}
	
	/**
	 * Zero is accepted, and a negative value keeps the old one.
	 */
	public void setMaxCount (int maxCount) {
		if (maxCount >= 0)
			this.maxCount = maxCount;
	}
	
	public int getMaxCount () {
		return maxCount;
	}
	
	public void setAuto (boolean isAuto) {
		this.isAuto = isAuto;
	}
	
	public boolean isAuto () {
		return isAuto;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		dest.writeInt(fontSize);
		dest.writeInt(isPictured ? 1 : 0);
		dest.writeInt(isDoubleClickable ? 1 : 0);
		dest.writeInt(network);
		dest.writeInt(maxCount);
		dest.writeInt(isAuto ? 1 : 0);
	}
	
	public static final Parcelable.Creator<RSSOptions> CREATOR = new Parcelable.Creator<RSSOptions>() {
		public RSSOptions createFromParcel(Parcel src) {
			return new RSSOptions(src);
		}
		
		public RSSOptions[] newArray(int size) {
			return new RSSOptions[size];
		}
	};


}
