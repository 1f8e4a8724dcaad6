/*
 * Records one traffic sample for an app: an id, a start and finish time, the bytes used over
 * mobile and over Wi-Fi, and the app id. toString renders the sample as one comma-separated line.
 */
package com.pelneren.smartcity.data;

public class Statistic {
	long id;
	long startTime;
	long finishTime;
	long mobileBytes;
	long wifiBytes;
	String appId;
	
	static final String LINE_BREAK = "\n";
	static final String DIVIDER = ",";
	
	/**
	 * Factory that fills all six fields through the setters. No value is checked, so finish may
	 * precede start and byte counts may be negative.
	 */
	public static final Statistic getStatistic(long id, long startTime, long finishTime, long mobileBytes, long wifiBytes, String appId){
		Statistic statistic = new Statistic();
		statistic.setId(id);
		statistic.setStartTime(startTime);
		statistic.setFinishTime(finishTime);
		statistic.setMobileBytes(mobileBytes);
		statistic.setWifiBytes(wifiBytes);
		statistic.setAppId(appId);
		return statistic;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(id)
		.append(DIVIDER)
		.append(startTime)
		.append(DIVIDER)
		.append(finishTime)
		.append(DIVIDER)
		.append(mobileBytes)
		.append(DIVIDER)
		.append(wifiBytes)
		.append(DIVIDER)
		.append(appId)
		.append(LINE_BREAK);
		return builder.toString();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public long getMobileBytes() {
		return mobileBytes;
	}

	public void setMobileBytes(long mobileBytes) {
		this.mobileBytes = mobileBytes;
	}

	public long getWifiBytes() {
		return wifiBytes;
	}

	public void setWifiBytes(long wifiBytes) {
		this.wifiBytes = wifiBytes;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	


	
}
