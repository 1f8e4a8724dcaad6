/*
 * Carries a pushed message whose payload is a notice, a plugin or a feed, along with a type code
 * that tells which one is set. setContent and setPlugin keep that code in line with the payload.
 * The Parcel constructor reads the fields in the same order writeToParcel writes them. Each
 * payload is written as a nullable value tagged with its class.
 */
package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushData implements Parcelable {
	public static final int TYPE_MESSAGE = 0; // notice
	public static final int TYPE_PLUGIN_URL = 1; 
	public static final int TYPE_PLUGIN_APP = 2;
	public static final int TYPE_RSS = 3; // rss
	public static final int TYPE_PLUGIN = 4; // plugin
	/**
	 * setType accepts codes from TYPE_MESSAGE through TYPE_MAX inclusive.
	 */
	public static final int TYPE_MAX = 5;

	String title;
	String interval;
	String id;
	int type;
	String text;
	Notice notice;
	Plugin plugin;
	RSS rss;
	
	public PushData () {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		// This order must match the Parcel constructor. Each of the three payloads may be null.
		dest.writeString(interval);
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(text);
		dest.writeInt(type);
		dest.writeValue(notice);
		dest.writeValue(plugin);
		dest.writeValue(rss);
	}
	
	/**
	 * For TYPE_PLUGIN, setPlugin chooses the stored type from the plugin's own type, giving
	 * TYPE_PLUGIN_APP or TYPE_PLUGIN_URL. Any other code, including those two, changes nothing.
	 * The cast throws if content does not match the code.
	 */
	public void setContent (int type, Object content) {
		if (type == TYPE_MESSAGE) {
			setNotice((Notice)content);
			setType(type);
		}
		else if (type == TYPE_PLUGIN)
			setPlugin((Plugin)content);
		else if (type == TYPE_RSS) {
			setType(type);
			setRss((RSS)content);
		}
	}
	
	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	/**
	 * Returns the notice's action, or null when no notice is set.
	 */
	public String getAction () {
		return notice == null ? null : notice.getAction();
	}
	
	/**
	 * A non-null plugin of app type sets TYPE_PLUGIN_APP, and one of URL type sets
	 * TYPE_PLUGIN_URL. A null plugin leaves the type as it was.
	 */
	public void setPlugin(Plugin plugin) {
		if (plugin != null) {
			if (plugin.getType() == Plugin.TYPE_APP)
				setType(TYPE_PLUGIN_APP);
			else if (plugin.getType() == Plugin.TYPE_URL)
				setType(TYPE_PLUGIN_URL);
		}
		this.plugin = plugin;
	}
	
	public RSS getRss() {
		return rss;
	}

	public void setRss(RSS rss) {
		this.rss = rss;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		if (type >= TYPE_MESSAGE && type <= TYPE_MAX)
			this.type = type;
	}

	public PushData (Parcel src) {
		// readValue uses this class loader to find the payload classes.
		ClassLoader loader = getClass().getClassLoader();
		
		setInterval(src.readString());
		setId(src.readString());
		setTitle(src.readString());
		setText(src.readString());
		setType(src.readInt());
		setNotice((Notice)src.readValue(loader));
		// Because this runs after setType, it overwrites the type just read whenever a plugin is
		// present.
		setPlugin((Plugin)src.readValue(loader));
		setRss((RSS)src.readValue(loader));
	}
	
	public static final Parcelable.Creator<PushData> CREATOR = new Parcelable.Creator<PushData> () {
		public PushData createFromParcel (Parcel src) {
			return new PushData(src);
		}
		
		public PushData[] newArray (int size) {
			return new PushData[size];
		}
	};
}
