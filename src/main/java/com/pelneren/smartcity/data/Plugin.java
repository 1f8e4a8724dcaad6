/*
 * Describes an entry of app or URL type by adding version, size, package, category, an
 * install-lifecycle status code and an authorisation flag to the shared resource fields. Values
 * arrive three ways: from a database row through changeCursor, from a Parcel through the Parcel
 * constructor, or through setters, most of which drop out-of-range input instead of throwing.
 * queryValues turns the fields back into column values. writeToParcel appends the subclass fields
 * after the base ones, in the order the Parcel constructor reads them. Status is frozen for
 * URL-type entries, so the type has to be set before the status.
 */
package com.pelneren.smartcity.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelneren.util.StringHelper;

public class Plugin extends Resource {
	
	public static final String TAG = "Plugin";
	public static final String KEY_STATUS = "status";
	public static final String KEY_ICON = "icon";
	
	/**
	 * setType(int) accepts type codes from TYPE_APP up to but not including TYPE_MAX.
	 * setType(String) maps the name constants below to them without regard to case.
	 */
	public static final int TYPE_APP = 0;
	public static final int TYPE_URL = 1;
	public static final int TYPE_MAX = 2;
	public static final String TYPE_NAME_APP = "APP";
	public static final String TYPE_NAME_URL = "URL";
	
	public static final int AUTH_NO = 0;
	public static final int AUTH_YES = 1;
	public static final int AUTH_MAX = 2;
	
	/**
	 * Status codes are valid from STATUS_IDLE up to STATUS_MAX exclusive, so 0 through 13, and
	 * setStatus ignores any other value.
	 */
	public final static int STATUS_IDLE = 0;
	public final static int STATUS_DOWNLOADING = 1;
	public final static int STATUS_DOWNLAODING_PAUSING = 2;
	public final static int STATUS_DOWNLAODING_PAUSED = 3;
	public final static int STATUS_DOWNLOADING_CANCELLING = 4;
	public final static int STATUS_DOWNLOADING_CANCELLED = 5;
	public final static int STATUS_DOWNLOADED = 6;
	public final static int STATUS_INSTALLING = 7;
	public final static int STATUS_INSTALLED = 8;
	public final static int STATUS_RUNNING = 9;
	public final static int STATUS_UNINSTALLING = 10;
	public final static int STATUS_UNINSTALLED = 11;
	public final static int STATUS_DOWNLOADING_FAILED = 12;
	public final static int STATUS_INSTALL_FAILED = 13;
	public final static int STATUS_MAX = 14;
	
	public static final String PARAMETER_DEFAULT_VALUE = "x";
	public static final String PARAMETER_NAME_MOBILE = "mobile";
	public static final String PARAMETER_NAME_FROM = "from";
	public static final String PARAMETER_NAME_LATITUDE = "sc_latitude";
	public static final String PARAMETER_NAME_LONGITUDE = "sc_longitude";
	public static final String PARAMETER_NAME_NUMBER = "sc_number";
	public static final String PARAMETER_NAME_ACCOUNT = "sc_account";
	public static final String PARAMETER_NAME_RESOURCE_NAME = "sc_resource_name";
	public static final String PARAMETER_NAME_RESOURCE_ID = "sc_resource_id";
	public static final String PARAMETER_NAME_CITY_NAME = "sc_city_name";
	public static final String PARAMETER_NAME_CITY_CODE = "sc_city_code";
	public static final String PARAMETER_NAME_CT = "sc_ct";
	
	long size;
	String packageName;
	String version;
	int status;
	String category;
	boolean isAuthorizable;
	/**
	 * Not written to the parcel, so an unparcelled copy starts with false.
	 */
	boolean isUpdated;
	
	public boolean isUpdated () {
		return isUpdated;
	}
	
	public void setUpdated (boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
	
	/**
	 * Overrides the base setter to keep only 0 or 1, so for example 2 leaves the current type
	 * unchanged. The Resource Parcel constructor also calls this override, so parcelled types are
	 * filtered the same way.
	 */
	public void setType(int type) {
		if (type >= TYPE_APP && type < TYPE_MAX)
			this.type = type;
	}
	
	/**
	 * A null name or an unrecognised one such as "web" leaves the type as it was.
	 */
	public void setType (String type) {
		if (type != null) {
			if (type.equalsIgnoreCase(TYPE_NAME_APP)) {
				this.type = TYPE_APP;
			} 
			else if (type.equalsIgnoreCase(TYPE_NAME_URL)) {
				this.type = TYPE_URL;
			}
		}
	}
	
	public void setVersion (String version) {
		this.version = version;
	}
	
	public String getVersion () {
		return version;
	}
	
	/**
	 * A URL-type entry keeps whatever status it already has, so the type must be set first. For
	 * example, with type TYPE_URL, setStatus(STATUS_INSTALLED) does nothing.
	 */
	public void setStatus (int status) {
		if (type == Plugin.TYPE_URL)
			return;
		if (status >= STATUS_IDLE && status < STATUS_MAX)
			this.status = status;
	}
	
	public int getStatus () {
		return status;
	}
	
	public void setCategory (String category) {
		this.category = category;
	}
	
	public String getCategory () {
		return category;
	}
	
	/**
	 * Negative sizes are ignored and the previous value is kept.
	 */
	public void setSize (long size) {
		if (size >= 0)
			this.size = size;
	}
	
	public void setAuthorizable (boolean isAuthorizable) {
		this.isAuthorizable = isAuthorizable;
	}
	
	/**
	 * Maps 0 to false and 1 to true. Any other value, such as 2 or -1, is ignored.
	 */
	public void setAuthorizable (int isAuthorizable) {
		if (isAuthorizable >= 0 && isAuthorizable < AUTH_MAX)
			this.isAuthorizable = isAuthorizable != AUTH_NO ? true : false;
	}
	
	public boolean isAuthorizable () {
		return isAuthorizable;
	}
	
	public long getSize () {
		return size;
	}
	
	/**
	 * Joins ID and version with an underscore, so ID "42" and version "1.0" give "42_1.0". A null
	 * part is appended as the text "null".
	 */
	public String getFileName () {
		StringBuilder sb = new StringBuilder();
		sb.append(ID).append("_").append(version);
		return sb.toString();
	}
	
	public void setPackageName (String packageName) {
		this.packageName = packageName;
	}
	
	public String getPackageName () {
		return packageName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeString(version);
		dest.writeInt(status);
		dest.writeString(category);
		dest.writeLong(size);
		dest.writeInt(isAuthorizable ? 1 : 0);
		dest.writeString(packageName);
		dest.writeString(city);
	}
	
	/**
	 * super(src) has already read the type, so for URL-type entries the setStatus call below is
	 * skipped and status stays 0.
	 */
	public Plugin(Parcel src) {
		super(src);
		
		setVersion(src.readString());
		setStatus(src.readInt());
		setCategory(src.readString());
		setSize(src.readLong());
		// Reads the 1 or 0 written by writeToParcel. Any value other than AUTH_YES becomes false.
		setAuthorizable(src.readInt() == AUTH_YES);
		setPackageName(src.readString());
		setCity(src.readString());
	}
	
	public Plugin () {}
	
	@Override
	public Plugin clone() {
		return (Plugin) super.clone();
	}
	
	/**
	 * Fills this object from the cursor's current row and returns it for chaining. The type must
	 * be set before the status so that a URL-type row leaves the status unchanged. Size is read
	 * with getInt, so it is limited to the int range.
	 */
	public Plugin changeCursor (Cursor cursor) {
		setAuthorizable(cursor.getInt(cursor.getColumnIndex("is_authorizable")));
		setCategory(cursor.getString(cursor.getColumnIndex("category")));
		setFixed(cursor.getInt(cursor.getColumnIndex("fixed")));
		setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
		setUrl(cursor.getString(cursor.getColumnIndex("url")));
		setID(cursor.getString(cursor.getColumnIndex("id")));
		setVersion(cursor.getString(cursor.getColumnIndex("version")));
		setType(cursor.getInt(cursor.getColumnIndex("type")));
		setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		setSize(cursor.getInt(cursor.getColumnIndex("size")));
		setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
		setName(cursor.getString(cursor.getColumnIndex("name")));
		setCity(cursor.getString(cursor.getColumnIndex("city")));
		
		return this;
	}
	
	/**
	 * Status, type, fixed, size and authorisation are always put, with the booleans converted by
	 * StringHelper.booleanToInt. Text fields that are null or empty are left out, so the returned
	 * values hold no entry for those columns.
	 */
	public ContentValues queryValues () {
		ContentValues values = new ContentValues();
		
		values.put("id", getID());
		values.put("status", status);
		values.put("type", type);
		values.put("fixed", StringHelper.booleanToInt(isFixed));
		values.put("size", size);
		values.put("is_authorizable", StringHelper.booleanToInt(isAuthorizable));

		if (!TextUtils.isEmpty(name))
			values.put("name", name);
		if (!TextUtils.isEmpty(version))
			values.put("version", version);
		if (!TextUtils.isEmpty(category))
			values.put("category", category);
		if (!TextUtils.isEmpty(packageName))
			values.put("package_name", packageName);
		if (!TextUtils.isEmpty(url))
			values.put("url", url);
		if (!TextUtils.isEmpty(iconUrl))
			values.put("icon_url", iconUrl);
		if (!TextUtils.isEmpty(city))
			values.put("city", city);
			
		return values;
	}
	
	@Override
	public boolean equals(Object plugin) {
		// Equality rests only on ID, and TextUtils.equals treats two null IDs as equal.
		if (plugin != null && TextUtils.equals(this.ID, ((Plugin)plugin).ID))
			return true;
		return false;
	}
	
	/**
	 * Lets Android rebuild a Plugin from a Parcel by calling the Parcel constructor.
	 */
	public static final Parcelable.Creator<Plugin> CREATOR = new Parcelable.Creator<Plugin>() {
		public Plugin createFromParcel(Parcel src) {
			return new Plugin(src);
		}
		
		public Plugin[] newArray(int size) {
			return new Plugin[size];
		}
	};

}
