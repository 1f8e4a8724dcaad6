/*
 * Represents a node in a city tree: its own ID, code, name and enabled flag, a link to its parent
 * (as an object or a parent ID) and a list of child cities. getParId prefers the parent object's
 * ID over the stored parId. Instances travel as Parcelables, and the parent is written
 * recursively, so the whole ancestor chain goes with each city.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class City implements Parcelable {

	String ID;
	String code;
	String name;
	City parCity;
	boolean isEnable;
	String parId;
	ArrayList<City> list;
	int cityCount;
	public static final String TAG = "city";

	/**
	 * Reads fields in the order writeToParcel writes them. list is not created here, so an
	 * unparcelled City has a null list, which addCity and getCityCount tolerate.
	 */
	public City(Parcel in) {
		setID(in.readString());
		setCode(in.readString());
		setName(in.readString());
		// readValue rebuilds the parent through its own CREATOR, recursing up the chain; it gives
		// null when there was no parent.
		setParCity((City) in.readValue(getClass().getClassLoader()));
		setEnable(in.readInt() == 1);
		setParId(in.readString());
	}

	public City() {
		list = new ArrayList<City>();
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return ID;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public City getParCity() {
		return parCity;
	}

	public void setParCity(City parCity) {
		this.parCity = parCity;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	/**
	 * Does nothing when list is null, for example after unparcelling or after setList(null).
	 */
	public void addCity(City subCity) {
		if (list != null) {
			list.add(subCity);
		}
	}

	public void setList(ArrayList<City> list) {
		this.list = list;
	}

	public ArrayList<City> getList() {
		return list;
	}

	public int getCityCount() {
		// Counts the child list rather than reading the cityCount field; a null list gives 0.
		return list == null ? 0 : list.size();
	}

	/**
	 * Example: with a parCity whose ID is "A" and a parId of "B", this returns "A". parId is used
	 * only when parCity is null.
	 */
	public String getParId() {
		if (parCity != null) {
			return parCity.getID();
		}
		return parId;
	}

	public void setParId(String parId) {
		this.parId = parId;
	}

	public static final City getDefault() {
		City c = new City();
		c.setCode("330100");
		c.setID("330100");
		c.setName("杭州");
		return c;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(ID);
		dest.writeString(code);
		dest.writeString(name);
		dest.writeValue(parCity);
		// The flag is stored as 1 or 0, and the Parcel constructor decodes it by comparing with 1.
		dest.writeInt(isEnable == true ? 1 : 0);
		dest.writeString(parId);
	}

	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
		public City createFromParcel(Parcel in) {
			return new City(in);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
