/*
 * Models a signed-in or guest account, including its credentials, session id, city, log data,
 * login preferences and platform, and parcels it for passing between Android components. getGuest
 * builds guest accounts whose ID and password come from a guest id and an optional platform
 * suffix. Several setters drop out-of-range or null input and keep the old value. getPlatform
 * derives the platform from the ID suffix instead of returning what was stored.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

	public static final String PLATFORM_QQ = "QQ";
	public static final String PLATFORM_SINA = "sina";
	public static final String PLATFORM_DEFAULT = "SmartCity";
	public static final String GUEST_ID = "guest_";
	public static final String GUEST_PASSWORD = "guest_";
	public static String GUEST_NAME = "guest";

	/** General user */
	public static final int TYPE_USER = 0;
	/** User guest */
	public static final int TYPE_GUEST = 1;
	/** MAX_USER type */
	public static final int TYPE_MAX = 2;

	String ID;
	String password;
	String SID;
	int type;
	String email;
	City city;
	long timeStamp;
	long submittingLogTime;
	String log;
	boolean loginIsAuto;
	boolean passwordIsSaved;
	long recentLoginTime;
	String platform;

	/**
	 * With guestId "42", platform "QQ" gives ID "guest_42_QQ", "sina" gives "guest_42_sina", and
	 * null or "SmartCity" gives "guest_42". Any other platform string leaves the ID null. The
	 * password is always "guest_42", whatever the platform.
	 */
	public static final User getGuest(String guestId, String platForm) {
		User guest = new User();
		String userId = null;
		if(platForm != null){
			if(platForm.equals(PLATFORM_DEFAULT)){
				userId = GUEST_ID + guestId; 
			}else 
				if(platForm.equals(PLATFORM_QQ)){
				userId = GUEST_ID + guestId +"_" + PLATFORM_QQ;
			}else if(platForm.equals(PLATFORM_SINA)){
				userId = GUEST_ID + guestId +"_" + PLATFORM_SINA;
			}
		}else {
			userId = GUEST_ID + guestId; 
		}
		String password = GUEST_PASSWORD + guestId;

		guest.setID(userId);
		guest.setPassword(password);
		guest.setType(TYPE_GUEST);
		guest.setPlatform(platForm);
		return guest;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getID() {
		return ID;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setSID(String sid) {
		SID = sid;
	}

	public String getSID() {
		return SID;
	}

	/**
	 * Values outside 0 to 1 are ignored and the current type is kept, which is TYPE_USER (0) on a
	 * fresh instance.
	 */
	public void setType(int type) {
		if (type >= TYPE_USER && type < TYPE_MAX) {
			this.type = type;
		}
	}

	public int getType() {
		return type;
	}

	/**
	 * Null is ignored, so the default city set by the no-argument constructor survives a
	 * setCity(null) call.
	 */
	public void setCity(City city) {
		if (city != null) {
			this.city = city;
		}
	}

	public City getCity() {
		return city;
	}

	public void setTimeStamp(long time) {
		timeStamp = time;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setSubmittingLogTime(long time) {
		submittingLogTime = time;
	}

	public long getSubmittingLogTime() {
		return submittingLogTime;
	}

	/**
	 * Null is ignored, so an existing log is never cleared through this setter.
	 */
	public void setLog(String latest_log) {
		if (latest_log != null) {
			log = latest_log;
		}
	}

	public String getLog() {
		return log;
	}

	public boolean longinIsAuto() {
		return loginIsAuto;
	}
	
	public void setLoginAuto(boolean loginIsAuto){
		this.loginIsAuto = loginIsAuto;
	}

	public boolean passwordIsSaved() {
		return passwordIsSaved;
	}

	public void setPasswordSavable(boolean passwordIsSaved) {
		this.passwordIsSaved = passwordIsSaved;
	}

	/**
	 * Zero or negative times are ignored, and the previous value is kept.
	 */
	public void setRecentLoginTime(long time) {
		if (time > 0)
			recentLoginTime = time;
	}

	public long getRecentLoginTime() {
		return recentLoginTime;
	}
	
	public void setEmail(String email){
		this.email = email;
	}
	
	public String getEmail(){
		return email;
	}
	
	public void setPlatform(String platform){
		this.platform = platform;
	}
	
	/**
	 * Recomputes the platform from the ID suffix and overwrites the stored field, so a value from
	 * setPlatform is replaced. For example, "guest_42_sina" yields "sina", and an ID without a
	 * known suffix yields "SmartCity". A null ID throws NullPointerException.
	 */
	public String getPlatform(){
		if(ID.endsWith("QQ")){
			platform = "QQ";
		}else if(ID.endsWith("sina")){
			platform = "sina";
		}else{
			platform = "SmartCity";
		}
		return platform;
	}

	/**
	 * Reads in writeToParcel's order, and booleans arrive as 1 or 0 ints. This constructor does
	 * not call User(), so city starts null and stays null if the parcel held none. The guarded
	 * setters also apply here, so for example a parcelled type of 5 leaves type at 0.
	 */
	public User(Parcel in) {
		setID(in.readString());
		setPassword(in.readString());
		setSID(in.readString());
		setType(in.readInt());
		setCity((City) in.readValue(getClass().getClassLoader()));
		setTimeStamp(in.readLong());
		setSubmittingLogTime(in.readLong());
		setLog(in.readString());
		this.setLoginAuto(in.readInt()==1?true:false);
		setPasswordSavable(in.readInt()==1?true:false);
		setRecentLoginTime(in.readLong());
		setEmail(in.readString());
		setPlatform(in.readString());
	}

	/**
	 * Starts every new user with the default city.
	 */
	public User() {
		setCity(City.getDefault());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the stored platform field directly. Its value is whatever was last set or last
	 * computed by getPlatform.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(ID);
		out.writeString(password);
		out.writeString(SID);
		out.writeInt(type);
		out.writeValue(city);
		out.writeLong(timeStamp);
		out.writeLong(submittingLogTime);
		out.writeString(log);
		out.writeInt(loginIsAuto ? 1 : 0);
		out.writeInt(passwordIsSaved ? 1 : 0);
		out.writeLong(recentLoginTime);
		out.writeString(email);
		out.writeString(platform);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
