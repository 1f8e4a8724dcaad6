/*
 * Holds one command payload (a long interval, a front cover, a client, a background push entry and
 * a list of SMS numbers) and flattens it into an Android Parcel. writeToParcel and the Parcel
 * constructor have to keep the same field order, because CREATOR rebuilds instances by reading
 * them back in sequence.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SCCommand implements Parcelable {

	long interval;
	
	BgPushData bgPushData;

	FrontCover frontCover;

	Client client;
	
	ArrayList<String> smsNumbers;
	
	/**
	 * Reads in the exact order writeToParcel writes: interval, frontCover, client, bgPushData,
	 * smsNumbers. Reordering only one side misaligns every later read.
	 */
	public SCCommand(Parcel in) {
		setInterval(in.readLong());
		setFrontCover((FrontCover) in
				.readValue(getClass().getClassLoader()));
		setClient((Client) in.readValue(getClass().getClassLoader()));
		bgPushData = (BgPushData) in.readValue(getClass()
				.getClassLoader());
		// A null list written by writeStringList comes back as null here, not as an empty list.
		smsNumbers = in.createStringArrayList();
	}
	
	public SCCommand() {
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public FrontCover getFrontCover() {
		return frontCover;
	}

	public void setFrontCover(FrontCover frontCover) {
		this.frontCover = frontCover;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}
	
	
	public void setSMSNumbers(ArrayList<String> smsNumbers){
		this.smsNumbers = smsNumbers;
	}
	
	public ArrayList<String> getSMSNumbers(){
		return this.smsNumbers;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(interval);
		// writeValue tags each value with its type and also accepts null, so any of the three
		// object fields may be unset when the command is sent.
		out.writeValue(frontCover);
		out.writeValue(client);
		out.writeValue(bgPushData);
		out.writeStringList(smsNumbers);
	}

	public static final Parcelable.Creator<SCCommand> CREATOR = new Parcelable.Creator<SCCommand>() {
		public SCCommand createFromParcel(Parcel in) {
			return new SCCommand(in);
		}

		public SCCommand[] newArray(int size) {
			return new SCCommand[size];
		}
	};

	public BgPushData getBgPushData() {
		return bgPushData;
	}

	public void setBgPushData(BgPushData bgPushData) {
		this.bgPushData = bgPushData;
	}

}
