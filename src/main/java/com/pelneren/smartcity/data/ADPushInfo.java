/*
 * Wraps a pushed advertisement. setResource sorts the payload into RSS or plugin and records the
 * matching type flag, getResource hands the payload back, and clear drops it and recycles the icon
 * bitmap.
 */
package com.pelneren.smartcity.data;

import android.graphics.Bitmap;

public class ADPushInfo {
	public static final int AD_NONE = 0x00000000;
	public static final int AD_PLUGIN = 0x00000001;
	/**
	 * As an int, 0xFFFFFFFF is -1.
	 */
	public static final int AD_RSS = 0xFFFFFFFF;
	public Bitmap icon;
	private Resource data;
	public int type;
	public String packageversion;// 如果是广告,则对应广告所需要的client的版本号
	public String citycode;// 如果是广告,则对应广告该推送的城市

	/**
	 * A null argument only sets type to AD_NONE and leaves data as it was. Any object that is not
	 * an RSS is cast to Plugin, which throws ClassCastException for any other type.
	 */
	public void setResource(Object r) {
		if (r == null) {
			type = AD_NONE;
		} else if (r instanceof RSS) {
			type = AD_RSS;
			this.data = (RSS) r;
		} else {
			type = AD_PLUGIN;
			this.data = (Plugin) r;
		}
	}

	public Resource getResource() {
		return data;
	}

	/**
	 * Recycling frees the bitmap's pixel memory, so the old icon must not be drawn afterwards.
	 * type is not reset here.
	 */
	public void clear() {
		if (icon != null) {
			icon.recycle();
		}
		icon = null;
		data = null;
	}
}
