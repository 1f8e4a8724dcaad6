package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to the mobile check: the phone number of the SIM, a code telling what the client
 * should do with it (0 not registered yet, 1 registered, 2 log in, 3 register, 4 guest login),
 * the verify code for an automatic register, and the city of the number.
 */
public class Number implements Parcelable {
	int code;
	String num;
	String verify;
	City city;

	public Number() {
	}

	public Number(Parcel in) {
		// Reads code, num, verify, city in the order writeToParcel writes them; a change to one
		// side must go to the other.
		setCode(in.readInt());
		setNum(in.readString());
		setVerify(in.readString());
		setCity((City) in.readValue(getClass().getClassLoader()));
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNum() {
		return num;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getVerify() {
		return verify;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public City getCity() {
		return city;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(num);
		dest.writeString(verify);
		// writeValue tags the city's type, so a number without a city comes back with city null.
		dest.writeValue(city);
	}

	public static final Parcelable.Creator<Number> CREATOR = new Parcelable.Creator<Number>() {
		public Number createFromParcel(Parcel in) {
			return new Number(in);
		}

		public Number[] newArray(int size) {
			return new Number[size];
		}
	};
}
