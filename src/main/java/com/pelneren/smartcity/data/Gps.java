package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of the location lookup: the city the phone is in.
 */
public class Gps implements Parcelable {
	City city;

	public Gps() {
	}

	public Gps(Parcel in) {
		// writeValue tags the type, so a null city survives the round trip; readValue needs this
		// class's loader to rebuild a City.
		setCity((City) in.readValue(getClass().getClassLoader()));
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(city);
	}

	public static final Parcelable.Creator<Gps> CREATOR = new Parcelable.Creator<Gps>() {
		public Gps createFromParcel(Parcel in) {
			return new Gps(in);
		}

		public Gps[] newArray(int size) {
			return new Gps[size];
		}
	};
}
