package com.pelneren.smartcity.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a directory's thumbnail list: the id of the file it belongs to and the source, the
 * thumbnail image file whose url is downloaded.
 */
public class Thumbnail extends SpaceFile implements Parcelable {
	SpaceFile source;

	public Thumbnail() {
		super();
	}

	/**
	 * The SpaceFile part comes first, then the source.
	 */
	protected Thumbnail(Parcel in) {
		super(in);
		setSource((SpaceFile) in.readValue(getClass().getClassLoader()));
	}

	public SpaceFile getSource() {
		return source;
	}

	public void setSource(SpaceFile source) {
		this.source = source;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeValue records the source's class name, so a source that is itself a Thumbnail comes
		// back as one; a null source comes back null.
		dest.writeValue(source);
	}

	/**
	 * Without its own CREATOR, unparcelling would build a plain SpaceFile.
	 */
	public static final Parcelable.Creator<Thumbnail> CREATOR = new Parcelable.Creator<Thumbnail>() {
		public Thumbnail createFromParcel(Parcel in) {
			return new Thumbnail(in);
		}

		public Thumbnail[] newArray(int size) {
			return new Thumbnail[size];
		}
	};
}
