package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for an analytics service that can't be had here: it only logs the calls the app
 * makes, and sends nothing anywhere.
 */
public class MobclickAgent {
	static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event, HashMap<String, String> params) {
		Log.d(TAG, "onEvent " + event + " " + params);
	}
}
