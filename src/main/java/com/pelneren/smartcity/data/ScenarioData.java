/*
 * Bundles a timestamp, a city and two DataPool lists (RSS and plugin) into one Parcelable
 * snapshot. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ScenarioData implements Parcelable {
	
	long timestamp;
	
	City city;
	
	private DataPool pluginList;
	
	DataPool rssList;

	
	public City getCity() {
		return city;
	}

	
	public void setCity(City city) {
		this.city = city;
	}

	
	public DataPool getRssList() {
		return rssList;
	}


	
	public void setRssList(DataPool rssList) {
		this.rssList = rssList;
	}


	
	public DataPool getPluginList() {
		return pluginList;
	}


	
	public void setPluginList(DataPool pluginList) {
		this.pluginList = pluginList;
	}


	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public ScenarioData() {
	}
	
	/**
	 * Order is timestamp, city, rssList, pluginList, matching writeToParcel. Note that rssList
	 * comes before pluginList, even though the fields are declared the other way round.
	 */
	public ScenarioData(Parcel in) {
		setTimestamp(in.readLong());
		setCity((City) in.readValue(getClass().getClassLoader()));
		setRssList((DataPool) in.readValue(getClass().getClassLoader()));
		setPluginList((DataPool) in.readValue(getClass().getClassLoader()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Any of the three object fields may be null, because writeValue records null and
		// readValue returns it.
		out.writeLong(timestamp);
		out.writeValue(city);
		out.writeValue(rssList);
		out.writeValue(pluginList);
	}
	
	public static final Parcelable.Creator<ScenarioData> CREATOR = new Parcelable.Creator<ScenarioData>() {
			public ScenarioData createFromParcel(Parcel in) {
				return new ScenarioData(in);
			}
	
			public ScenarioData[] newArray(int size) {
				return new ScenarioData[size];
			}
		};
}
