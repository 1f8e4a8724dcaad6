/*
 * Extends Resource with a non-negative count and a type limited to 0 or 1. It moves between three
 * forms: a Parcel (Resource's fields, then count), ContentValues for database writes, and a Cursor
 * row read back by column name.
 */
package com.pelneren.smartcity.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Category extends Resource {
	int count;
	public static String TAG = "category";

	public Category(Parcel in) {
		super(in);
		setCount(in.readInt());
	}

	public Category() {
	}

	public void setCount(int c) {
		// Negative counts are ignored and the previous value stays.
		if (c >= 0) {
			count = c;
		}

	}

	public int getCount() {
		return count;
	}

	@Override
	public void setType(int t) {
		// Only 0 and 1 are accepted; any other value leaves type unchanged.
		if (t >= 0 && t < 2) {
			type = t;
		}
	}

	/**
	 * Matching ignores case, so "rss" maps to 0 and "Plugin" to 1. Null or any other string
	 * changes nothing.
	 */
	public void setType(String n) {
		if (n != null) {
			if (n.equalsIgnoreCase("RSS")) {
				setType(0);
			} else if (n.equalsIgnoreCase("PLUGIN")) {
				setType(1);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		super.writeToParcel(dest, arg1);
		dest.writeInt(count);
	}

	/**
	 * id is always put. The other columns are added only when non-empty, so they are absent from
	 * the map rather than stored as null or "". count is not included.
	 */
	public ContentValues queryValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", getID());
		if (!TextUtils.isEmpty(name)) {
			cv.put("name", name);
		}
		if (!TextUtils.isEmpty(url)) {
			cv.put("url", url);
		}
		if (!TextUtils.isEmpty(iconUrl)) {
			cv.put("icon_url", iconUrl);
		}
		if (!TextUtils.isEmpty(city)) {
			cv.put("city", city);
		}
		return cv;
	}

	/**
	 * Fills this object from the cursor's current row and returns it, so reusing one instance
	 * overwrites it row by row. count is not read.
	 */
	public Category changeCursor(Cursor cursor) {
		setID(cursor.getString(cursor
				.getColumnIndex("id")));
		setIconUrl(cursor.getString(cursor
				.getColumnIndex("icon_url")));
		setName(cursor.getString(cursor
				.getColumnIndex("name")));
		setUrl(cursor.getString(cursor
				.getColumnIndex("url")));
		setCity(cursor.getString(cursor
				.getColumnIndex("city")));
		return this;
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
