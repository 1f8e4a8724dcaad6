package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a device location SDK that can't be had here. There is no device: the position
 * comes from the setting {@code location.fix}, a system property "latitude,longitude" (a network
 * fix; "gps:latitude,longitude" for a GPS fix). Without the setting, a request reports nothing.
 * Fixes reach the listeners on the main looper, after the request returns.
 */
public class LocationClient {
	public static final String SETTING = "location.fix";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	/**
	 * The context is ignored here, unlike the real SDK, which uses it to reach the device's
	 * location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		final BDLocation location = readSetting();
		if (!started || location == null) {
			return 1;
		}
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	static BDLocation readSetting() {
		String fix = System.getProperty(SETTING);
		if (fix == null) {
			return null;
		}
		int type = BDLocation.TypeNetWorkLocation;
		if (fix.startsWith("gps:")) {
			type = BDLocation.TypeGpsLocation;
			fix = fix.substring(4);
		}
		String[] parts = fix.split(",");
		try {
			return new BDLocation(type, Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
