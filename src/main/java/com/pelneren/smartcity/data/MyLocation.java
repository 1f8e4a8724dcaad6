package com.pelneren.smartcity.data;

/**
 * The latest fix of the phone; type says how it was found and is sent as the by attribute of the
 * location element.
 */
public class MyLocation {
	public static final String TYPE_GPS = "gps";
	public static final String TYPE_AGPS = "agps";

	String type;
	/**
	 * Until set, latitude and longitude are 0.0 and type is null; nothing here tells an unset fix
	 * from one at 0,0.
	 */
	double latitude;
	double longitude;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
