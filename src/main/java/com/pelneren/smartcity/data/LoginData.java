/*
 * Gathers what a login returns: push and download plugin lists, pushed RSS items, a client, a
 * notice, a shortcut plugin, a session ID, a timestamp, SMS numbers and a city. It is filled
 * through setters and moved between components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the same fixed field sequence, so any field added or moved must change in both.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LoginData implements Parcelable {
	ArrayList<Plugin> pushPluginList;// 推送插件列表
	ArrayList<Plugin> downloadPluginList;
	ArrayList<RSS> pushRsses;
	City city;
	Client client;
	Notice notice;
	String sid;
	long timeStamp;
	Plugin shortcut;
	ArrayList<String> smsNumbers;

	/**
	 * readArrayList returns an untyped ArrayList, so assigning it to the typed lists needs the
	 * unchecked suppression. Element types are not checked when they are read.
	 */
	@SuppressWarnings("unchecked")
	protected LoginData(Parcel arg0) {
		// Client is read before the loader local is declared, so the class loader is fetched
		// inline here.
		setClient((Client) arg0.readValue(getClass().getClassLoader()));
		ClassLoader loader = getClass().getClassLoader();
		// List elements are rebuilt through the loader, and a list written as null reads back as
		// null.
		pushPluginList = arg0.readArrayList(loader);
		downloadPluginList = arg0.readArrayList(loader);
		pushRsses = arg0.readArrayList(loader);
		setSID(arg0.readString());
		setTimeStamp(arg0.readLong());
		setShortcut((Plugin) arg0.readValue(loader));
		setNotice((Notice) arg0.readValue(loader));
		// This second read of sid mirrors the second writeString(sid) in writeToParcel. Dropping
		// only one of the pair would misalign the SMS list that follows.
		setSID(arg0.readString());
		smsNumbers = arg0.createStringArrayList();
	}

	public LoginData() {

	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public ArrayList<Plugin> getPushPluginList() {
		return pushPluginList;
	}

	public void setPushPluginList(ArrayList<Plugin> pushPluginList) {
		this.pushPluginList = pushPluginList;
	}

	public ArrayList<Plugin> getDownloadPluginList() {
		return downloadPluginList;
	}

	public void setDownloadPluginList(ArrayList<Plugin> downloadPluginList) {
		this.downloadPluginList = downloadPluginList;
	}

	public ArrayList<RSS> getPushRsses() {
		return pushRsses;
	}

	public void setPushRsses(ArrayList<RSS> pushRsses) {
		this.pushRsses = pushRsses;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public void setTimeStamp(long t) {
		timeStamp = t;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setSID(String sid) {
		this.sid = sid;
	}

	public String getSID() {
		return sid;
	}

	public void setShortcut(Plugin p) {
		shortcut = p;
	}

	public Plugin getShortcut() {
		return shortcut;
	}

	public void setSMSNumbers(ArrayList<String> smsNumbers) {
		this.smsNumbers = smsNumbers;
	}

	public ArrayList<String> getSMSNumbers() {
		return smsNumbers;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is client, the three lists, sid, timeStamp, shortcut, notice, sid again, then the
	 * SMS numbers; the Parcel constructor reads in exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeValue(client);
		dest.writeList(pushPluginList);
		dest.writeList(downloadPluginList);
		dest.writeList(pushRsses);
		dest.writeString(sid);
		dest.writeLong(timeStamp);
		dest.writeValue(shortcut);
		dest.writeValue(notice);
		dest.writeString(sid);
		dest.writeStringList(smsNumbers);
	}

	public static final Parcelable.Creator<LoginData> CREATOR = new Parcelable.Creator<LoginData>() {
		public LoginData createFromParcel(Parcel in) {
			return new LoginData(in);
		}

		@Override
		public LoginData[] newArray(int size) {
			return new LoginData[size];
		}
	};
}
