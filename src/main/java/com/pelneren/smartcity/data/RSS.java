/*
 * Represents a feed resource made of the shared resource fields plus a release date, an ordered
 * list of items and an optional content bitmap. Parcelling appends the date and the item list
 * after the base fields. The content bitmap is kept only in memory.
 */
package com.pelneren.smartcity.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RSS extends Resource {
	public static final int TYPE_SYSTEM = 0;
	public static final int TYPE_CUSTOM = 1;
	public static final int TYPE_MAX = 2;
	
	/**
	 * Never null once either constructor has run.
	 */
	ArrayList<RSSItem> items;
	String releasingDate;
	Bitmap contentIcon;
	
	/**
	 * The base constructor runs first and reads the shared fields. The list must exist before
	 * readList, because readList appends into it.
	 */
	public RSS(Parcel src) {
		super(src);
		
		if (items == null)
			items = new ArrayList<RSSItem>();
		setReleasingDate(src.readString());
		src.readList(items, getClass().getClassLoader());
	}

	public RSS () {
		items = new ArrayList<RSSItem>();
	}
	
	/**
	 * Keeps only TYPE_SYSTEM or TYPE_CUSTOM. The base Parcel constructor calls this override, so
	 * any other parcelled type is dropped.
	 */
	@Override
	public void setType(int type) {
		if (type >= TYPE_SYSTEM && type < TYPE_MAX)
			this.type = type;
	}
	
	public int getType () {
		return type;
	}
	
	public void addItem (RSSItem item) {
		items.add(item);
	}
	
	/**
	 * Returns null instead of throwing for an index outside 0 to size-1.
	 */
	public RSSItem getItem (int position) {
		return position>=0 && position<items.size() ? items.get(position) : null;
	}
	
	public void setReleasingDate (String releasingDate) {
		this.releasingDate = releasingDate;
	}
	
	/**
	 * A recycled bitmap is stored as null. getContentIcon checks again because a stored bitmap may
	 * be recycled later.
	 */
	public void setContentIcon (Bitmap icon) {
		this.contentIcon = icon == null || icon.isRecycled() ? null : icon;
	}
		
	public Bitmap getContentIcon () {
		return contentIcon != null && !contentIcon.isRecycled() ? contentIcon : null;
	}
	
	public String getReleasingDate () {
		return releasingDate;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeString(releasingDate);
		dest.writeList(items);
	}
	
	@Override
	public boolean equals(Object rss) {
		// Matches only another RSS with the same ID.
		return rss != null && rss instanceof RSS ? this.ID.equals(((RSS)rss).ID) : false;
	}
	
	public static final Parcelable.Creator<RSS> CREATOR = new Parcelable.Creator<RSS>() {
		public RSS createFromParcel(Parcel src) {
			return new RSS(src);
		}
		
		public RSS[] newArray(int size) {
			return new RSS[size];
		}
	};

}
