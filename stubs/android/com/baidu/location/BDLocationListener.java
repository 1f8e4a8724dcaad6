package com.baidu.location;

/**
 * Stand-in for a device location SDK that can't be had here: receives the fixes of a
 * {@link LocationClient}.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
