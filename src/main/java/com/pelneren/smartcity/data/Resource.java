/*
 * Holds the fields that Plugin and RSS share (ID, name, links, icon, type code and several flags)
 * and defines the first block of every parcel they write. Subclasses call the Parcel constructor
 * first and then read their own fields, so the order of this block must stay fixed. Setters called
 * from the Parcel constructor dispatch to subclass overrides, which can filter values such as the
 * type.
 */
package com.pelneren.smartcity.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Resource implements Parcelable, Cloneable {
	
	public static final String TAG = "Resource";
	public static final String KEY_NAME = "name";
	public static final String KEY_ICON = "icon";
	public static final String KEY_IS_ADDED = "isAdded";
	
	public static final String RESOURCE_TYPE_NAME_PLUGIN = "PLUGIN";
	public static final String RESOURCE_TYPE_NAME_RSS = "RSS";
	/**
	 * These RESOURCE_TYPE values are separate from the type field, which subclasses fill with
	 * their own codes.
	 */
	public static final int RESOURCE_TYPE_MAX = 2;
	public static final int RESOURCE_TYPE_RSS = 0;
	public static final int RESOURCE_TYPE_PLUGIN = 1;
	
	public static final int FIXED_NO = 0;
	public static final int FIXED_YES = 1;
	public static final int FIXED_MAX = 2;
	
	String ID;
	String name;
	String url;
	String iconUrl;
	Bitmap icon;
	int type;
	boolean isAdded;
	boolean isFixed;
	boolean highlight; 
	String city;
	
	/**
	 * A null ID is ignored, so an ID once set cannot be cleared.
	 */
	public void setID (String ID) {
		if (ID != null)
			this.ID = ID;
	}
	
	public String getID () {
		return ID;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getName () {
		return name;
	}
	
	public boolean isFixed () {
		return isFixed;
	}
	
	public void setFixed (boolean isFixed) {
		this.isFixed = isFixed;
	}
	
	/**
	 * 0 gives false and 1 gives true. Any other value leaves the flag unchanged.
	 */
	public void setFixed (int flag) {
		if (flag >= FIXED_NO && flag < FIXED_MAX)
			this.isFixed = flag != FIXED_NO ? true : false;
	}
	
	public int getType () {
		return type;
	}
	
	public void setType (int type) {
		this.type = type;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public String getUrl () {
		return url;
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
	
	public void setAdded (boolean isAdded) {
		this.isAdded = isAdded;
	}
	
	public boolean isAdded () {
		return isAdded;
	}
	
	public Bitmap getIcon () {
		return icon;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeInt(isFixed ? 1 : 0);
		dest.writeInt(type);
		dest.writeString(iconUrl);
		// A recycled bitmap is written as null, so the reader receives no icon.
		dest.writeValue(icon == null || icon.isRecycled() ? null : icon);
		dest.writeInt(isAdded ? 1 : 0);
		dest.writeString(city);
		dest.writeInt(highlight ? 1 : 0);
	}
	
	public Resource () {}
	
	@Override
	public Resource clone() {
		// Returns a shallow copy from Object.clone, or null if cloning throws.
		Resource cloneObject = null;
		try {
			cloneObject = (Resource)super.clone();
		} catch (Exception e) {
			cloneObject = null;
		}
		return cloneObject;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. setType here calls the subclass override
	 * when one exists, and the icon comes back through readValue.
	 */
	public Resource (Parcel src) {
		setID(src.readString());
		setName(src.readString());
		setUrl(src.readString());
		// Only FIXED_YES (1) gives true.
		setFixed(src.readInt() == FIXED_YES);
		setType(src.readInt());
		setIconUrl(src.readString());
		setIcon((Bitmap)src.readValue(getClass().getClassLoader()));
		setAdded(src.readInt() == 1);
		setCity(src.readString());
		setHighlight(src.readInt() != 0);
	}
	
	public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator<Resource>() {
		public Resource createFromParcel (Parcel src) {
			return new Resource(src);
		}
		
		public Resource[] newArray (int size) {
			return new Resource[size];
		}
	};

	public void setCity(String city) {
		this.city = city;
	}
	
	public String getCity() {
		return city;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

}
