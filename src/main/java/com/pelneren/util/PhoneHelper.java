/*
 * Reads device, SIM, display, memory and network facts from Android system services and Build, and
 * sends SMS text. Every method is static and independent, and most fetch a fresh system service
 * from the given Context on each call. The WIFI, MOBILE and OTHER strings are the values
 * getNetWork returns.
 */
package com.pelneren.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class PhoneHelper {
	public static String WIFI = "WIFI";
	public static String MOBILE = "MOBILE";
	public static String OTHER = "OTHER";

	/**
	 * Returns the raw subscriber ID with no fallback, so the result may be null.
	 */
	public static String getIMSI(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		return imsi;
	}

	/**
	 * getCollctionIMSI and getSubmitUid have the same body: a null or empty subscriber ID is
	 * replaced by a fixed fallback string, so callers never get null.
	 */
	public static String getCollctionIMSI(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		if (imsi == null || imsi.length() == 0)
			imsi = "000000000000000";
		return imsi;
	}

	public static String getSubmitUid(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		if (imsi == null || imsi.length() == 0)
			imsi = "000000000000000";
		return imsi;
	}

	/**
	 * Returns true only for SIM_STATE_READY; absent, locked or unknown states give false.
	 */
	public static boolean SIMIsAvailable(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String getIMEI(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		return imei;
	}

	public static String getOSVersion() {
		String os = Build.VERSION.RELEASE;
		return os;
	}

	public static String getModel() {
		String model = Build.MODEL;
		return model;
	}

	public static int getSDKCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Returns the pixel height of the default display as Display.getHeight reports it; getWidth
	 * does the same for width.
	 */
	public static int getHeight(Context context) {
		WindowManager manager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		Display display = manager.getDefaultDisplay();
		int height = display.getHeight();
		return height;
	};

	public static int getWidth(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		return width;
	};

	/**
	 * Parses the first line of /proc/meminfo, e.g. "MemTotal: 2048000 kB". The text between ':'
	 * and the first 'k' trims to 2048000, and times 1024 that gives 2097152000 bytes. Open or read
	 * failures return 0.
	 */
	public static long getTotalMemory() {
		long totalMem = 0L;
		String memCat = "/proc/meminfo";
		String content = null;
		BufferedReader mBufReader = null;
		try {
			mBufReader = new BufferedReader(new FileReader(memCat), 8);
			String line = mBufReader.readLine();
			if (line != null) {
				content = line;
			}
		} catch (FileNotFoundException e) {
			return totalMem;
		} catch (IOException e) {
			return totalMem;
		} finally {
			if (mBufReader != null)
				try {
					mBufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		int mBegin = content.indexOf(':');
		int mEnd = content.indexOf('k');
		long mTotal = Long.parseLong(content.substring(mBegin + 1, mEnd)
				.trim());
		totalMem = mTotal * 1024;
		return totalMem;
	}

	/**
	 * Returns the system-reported available RAM in bytes from ActivityManager.MemoryInfo; the
	 * result is 0 for a null context.
	 */
	public static long getAvailableMemory(Context context) {
		long availableMem = 0L;
		if (context == null)
			return availableMem;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		availableMem = mi.availMem;
		return availableMem;
	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public static boolean networkIsAvailable(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		return networkInfo != null ? networkInfo.isConnected() : false;
	}

	/**
	 * Splits content into SMS-sized parts and sends each with no sent or delivery callbacks, so
	 * true means only that no exception was thrown. A null number or content sends nothing and
	 * still returns true.
	 */
	public static boolean sendMessage(String number, String content) {
		boolean b = false;
		try {
			if (content != null && number != null) {
				SmsManager smsManager = SmsManager.getDefault();
				List<String> msm = smsManager.divideMessage(content);
				for (String text : msm) {
					smsManager.sendTextMessage(number, null, text, null, null);
				}
			}
			b = true;
		} catch (Exception e) {
			b = false;
		}
		return b;
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 =
	 * 5.0, so 5 px.
	 */
	public static int dip2px(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int px = (int) (dip * scale + 0.5f);
		return px;
	}

	/**
	 * Returns true only for the MOUNTED state; read-only or removed media give false.
	 */
	public static boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Checks only the active network's type, not whether it is connected, unlike
	 * networkIsAvailable; isMobileAvailable applies the same check to mobile data.
	 */
	public static boolean isWifiAvailable(Context c) {
		ConnectivityManager conn = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileAvailable(Context c) {
		ConnectivityManager conn = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * No active network, and any type other than WiFi or mobile, both give OTHER.
	 */
	public static String getNetWork(Context c) {
		ConnectivityManager conn = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return WIFI;
			else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
				return MOBILE;
			else
				return OTHER;
		} else
			return OTHER;
	}

}
