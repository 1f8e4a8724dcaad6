package com.pelneren.smartcity.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or directory of the cloud space, with its thumbnail for the photo album.
 */
public class SpaceFile implements Parcelable {
	String id;
	String name;
	/**
	 * size is an int, so it tops out at 2147483647.
	 */
	int size;
	String url;
	String type;
	boolean isDectionary;
	boolean isShare;
	String attributes;
	String modifiedTime;
	String createdTime;
	String thumbnailUrl;
	/**
	 * After a parcel round trip this is null, so the icon has to be loaded again from
	 * thumbnailUrl.
	 */
	Bitmap thumbnailIcon;

	public SpaceFile() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; the thumbnail icon is not parcelled.
	 */
	protected SpaceFile(Parcel in) {
		setId(in.readString());
		setName(in.readString());
		setSize(in.readInt());
		setUrl(in.readString());
		setType(in.readString());
		// The two flags travel as the ints 1 or 0; any nonzero int reads back as true.
		setDectionary(in.readInt() != 0);
		setShare(in.readInt() != 0);
		setAttributes(in.readString());
		setModifiedTime(in.readString());
		setCreatedTime(in.readString());
		setThumbnailUrl(in.readString());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isDectionary() {
		return isDectionary;
	}

	public void setDectionary(boolean isDectionary) {
		this.isDectionary = isDectionary;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	/**
	 * The server sends share as a number; any value but 0 means shared.
	 */
	public void setShare(int share) {
		this.isShare = share != 0;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public Bitmap getThumbnailIcon() {
		return thumbnailIcon;
	}

	public void setThumbnailIcon(Bitmap thumbnailIcon) {
		this.thumbnailIcon = thumbnailIcon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Thumbnail writes its source right after these fields, so a field added here must go at the
	 * same place in the Parcel constructor, or the source is read from the wrong bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(size);
		dest.writeString(url);
		dest.writeString(type);
		dest.writeInt(isDectionary ? 1 : 0);
		dest.writeInt(isShare ? 1 : 0);
		dest.writeString(attributes);
		dest.writeString(modifiedTime);
		dest.writeString(createdTime);
		dest.writeString(thumbnailUrl);
	}

	public static final Parcelable.Creator<SpaceFile> CREATOR = new Parcelable.Creator<SpaceFile>() {
		public SpaceFile createFromParcel(Parcel in) {
			return new SpaceFile(in);
		}

		public SpaceFile[] newArray(int size) {
			return new SpaceFile[size];
		}
	};
}
