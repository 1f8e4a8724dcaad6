/*
 * Holds one feed entry with its text, links, optional icon bitmap and read flag. writeToParcel and
 * the Parcel constructor move it through a Parcel field by field in the same fixed order. Two
 * items count as equal when their url fields match.
 */
package com.pelneren.smartcity.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class RSSItem implements Parcelable {

	String RSSID;
	String Source;
	String title;
	String description;
	String iconUrl;
	Bitmap icon;
	String url;
	String releasingDate;
	boolean isRead;
	String source;
	
	/**
	 * Reads in the same order writeToParcel writes. The icon and the read flag come back through
	 * readValue using this class's loader.
	 */
	public RSSItem(Parcel src) {
		setRSSID(src.readString());
		setTitle(src.readString());
		setDescription(src.readString());
		setIconUrl(src.readString());
		setIcon((Bitmap)src.readValue(getClass().getClassLoader()));
		setUrl(src.readString());
		setReleasingDate(src.readString());
		// writeValue boxed the boolean, so it is read back as a Boolean and unboxed here.
		setRead((Boolean)src.readValue(getClass().getClassLoader()));
		setSource(src.readString());
	}
	
	public RSSItem () {}
	
	public void setTitle (String title) {
		this.title = title;
	}
	
	public String getTitle () {
		return title;
	}
	
	public void setDescription (String description) {
		this.description = description;
	}
	
	public String getDescription () {
		return description;
	}
	
	public void setIconUrl (String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getIconUrl () {
		return iconUrl;
	}
	
	public void setIcon (Bitmap icon) {
		this.icon = icon;
	}
	
	public Bitmap getIcon () {
		return icon;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public void setRSSID (String RSSID) {
		this.RSSID = RSSID;
	}
	
	public String getRSSID () {
		return RSSID;
	}
	
	public void setReleasingDate (String releasingDate) {
		this.releasingDate = releasingDate;
	}
	
	public String getReleasingDate () {
		return releasingDate;
	}
	
	public void setSource (String source) {
		this.source = source;
	}
	
	public String getSource () {
		return source;
	}
	
	public void setRead (boolean isRead) {
		this.isRead = isRead;
	}
	
	public boolean isRead () {
		return isRead;
	}
	
	public String getUrl () {
		return url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(RSSID);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(iconUrl);
		// writeValue allows the icon to be null, and a bitmap is written together with its class
		// tag.
		dest.writeValue(icon);
		dest.writeString(url);
		dest.writeString(releasingDate);
		dest.writeValue(isRead);
		dest.writeString(source);
	}
	
	@Override
	public boolean equals(Object item) {
		// An item whose url is null equals nothing, not even itself. Otherwise the two urls are
		// compared.
		return item != null && this.url != null && item instanceof RSSItem
				? this.url.equals(((RSSItem)item).url)
				: false;
	}
	
	public static final Parcelable.Creator<RSSItem> CREATOR = new Parcelable.Creator<RSSItem>() {
		public RSSItem createFromParcel(Parcel src) {
			return new RSSItem(src);
		}
		
		public RSSItem[] newArray(int size) {
			return new RSSItem[size];
		}
	};
}
