package com.baidu.location;

/**
 * Stand-in for a device location SDK that can't be had here: the options the app sets. They are
 * kept, but the stand-in's fixes do not depend on them.
 */
public class LocationClientOption {
	String coorType;
	String serviceName;
	int poiNumber;
	boolean cacheDisabled;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}
}
