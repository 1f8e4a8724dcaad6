/*
 * Holds a list of arbitrary objects plus a non-negative count and a next string, carried as a
 * Parcelable. The accessors guard the list: nulls are not added, get returns null for an
 * out-of-range index, and remove ignores one. The parcel stores count, then next, then the list.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DataPool implements Parcelable {
	ArrayList<Object> list;
	int count;
	String next;

	/**
	 * Fields are read in writeToParcel's order. readList fills the list in place and uses the
	 * class loader to rebuild the elements that writeList wrote.
	 */
	protected DataPool(Parcel in) {
		if (list == null) {
			list = new ArrayList<Object>();
		}
		setCount(in.readInt());
		setNext(in.readString());
		in.readList(list, getClass().getClassLoader());
	}

	public DataPool() {
		list = new ArrayList<Object>();
	}

	public void add(Object o) {
		if (o != null) {
			list.add(o);
		}
	}

	public void addAll(List<Object> l) {
		if (l != null) {
			list.addAll(l);
		}
	}

	/**
	 * Returns the live list, so changes made through it affect the pool.
	 */
	public ArrayList getList() {
		return list;
	}

	/**
	 * Example: with 3 items, get(3) and get(-1) both return null instead of throwing.
	 */
	public Object get(int i) {
		Object ret = null;
		if (indexIsValid(i)) {
			ret = list.get(i);
		}
		return ret;
	}

	public void remove(int i) {
		if (indexIsValid(i)) {
			list.remove(i);
		}
	}

	/**
	 * Removes the first element equal to o; if none matches, nothing happens.
	 */
	public void remove(Object o) {
		if (o != null) {
			list.remove(o);
		}
	}

	public int getSize() {
		return list.size();
	}

	public void clear() {
		list.clear();
	}

	private boolean indexIsValid(int index) {
		return index >= 0 && index < list.size();
	}

	/**
	 * Negative values are ignored. count is stored apart from the list, so it can differ from
	 * getSize.
	 */
	public void setCount(int c) {
		if (c >= 0) {
			count = c;
		}
	}

	public int getCount() {
		return count;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getNext() {
		return next;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeString(next);
		dest.writeList(list);
	}

	public static final Parcelable.Creator<DataPool> CREATOR = new Parcelable.Creator<DataPool>() {
		public DataPool createFromParcel(Parcel in) {
			return new DataPool(in);
		}

		@Override
		public DataPool[] newArray(int size) {
			return new DataPool[size];
		}
	};
}
