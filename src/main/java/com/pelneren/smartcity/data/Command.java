/*
 * Bundles values that arrive together: a long interval, an optional front cover, client and
 * notice, and a list of SMS numbers, carried as one Parcelable. Nested objects go through
 * writeValue/readValue, which record each object's class so it can be rebuilt. A null object or
 * list comes back as null after the round trip.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Command implements Parcelable {
	long interval;
	FrontCover frontCover;
	Client client;
	Notice notice;
	ArrayList<String> smsNumbers;

	/**
	 * Reads must follow writeToParcel's order exactly: interval, frontCover, client, notice, then
	 * the SMS list. Any mismatch shifts every later field.
	 */
	public Command(Parcel in) {
		setInterval(in.readLong());
		// The class loader lets readValue find the app's Parcelable classes while unmarshalling;
		// the result is then cast to the expected type.
		setFrontCover((FrontCover) in.readValue(getClass().getClassLoader()));
		setClient((Client) in.readValue(getClass().getClassLoader()));
		setNotice((Notice) in.readValue(getClass().getClassLoader()));
		// A null list written by writeStringList reads back as null, not as an empty list.
		smsNumbers = in.createStringArrayList();
	}

	public Command() {
		// Empty Constructor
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

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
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

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(interval);
		dest.writeValue(frontCover);
		dest.writeValue(client);
		dest.writeValue(notice);
		dest.writeStringList(smsNumbers);
	}

	public static final Parcelable.Creator<Command> CREATOR = new Parcelable.Creator<Command>() {
		public Command createFromParcel(Parcel in) {
			return new Command(in);
		}

		@Override
		public Command[] newArray(int size) {
			return new Command[size];
		}
	};
}
