/*
 * Forwards tag and message to the matching android.util.Log level only while the static isVisible
 * switch is true.
 */
package com.pelneren.util;

import android.util.Log;

public class MyLogger {

	 /**
	  * Off by default, so every log call does nothing until some code sets this to true.
	  */
	 public static boolean isVisible = false;  

	    public static void logE(String tag, String msg) {  
	        if (isVisible) {  
	            Log.e(tag, msg);  
	        }  
	    }  
	  
	    public static void logD(String tag, String msg) {  
	        if (isVisible) {  
	            Log.d(tag, msg);  
	        }  
	    }  
	  
	    public static void logI(String tag, String msg) {  
	        if (isVisible) {  
	            Log.i(tag, msg);  
	        }  
	    }  
	  
	    public static void logW(String tag, String msg) {  
	        if (isVisible) {  
	            Log.w(tag, msg);  
	        }  
	    }  
	  
	    public static void logV(String tag, String msg) {  
	        if (isVisible) {  
	            Log.v(tag, msg);  
	        }  
	    }  

}
