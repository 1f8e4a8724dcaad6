/*
 * Looks up a location from the device's telephony data. The constructor reads the network type and
 * the subscriber and device ids, all before the task runs. On CDMA networks it also reads the base
 * station, network and system ids. onExecute sends these as request headers to a fixed lookup URL
 * through a location executer. onFinish posts status 0 with the Gps result, or status 2 for a null
 * result, and onFail posts the error type, both under WHAT_GETTING_LOCATION_CITY, both logged and
 * both followed by a listener notice.
 */
package com.pelneren.smartcity.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.pelneren.smartcity.data.Gps;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GetLocationExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class GetLocationTask extends Task {

    private static final String TAG = "GetLocationTask";

    /**
     * These three int ids stay 0 unless a CDMA cell location is read, and in that case are sent as
     * "0".
     */
    int cellId;
    int locationAreaCode;
    String imsi;
    String imei;
    int type;
    int mobileNetworkCode;

    public GetLocationTask(Handler handler, Context c) {
	super(handler);
	getData(c);
    }

    /**
     * Reaches the telephony service through the context. Reading the subscriber and device ids
     * needs the phone-state permission on Android, or the platform throws SecurityException.
     */
    private void getData(Context c) {
	TelephonyManager tm = (TelephonyManager) c
		.getSystemService(Context.TELEPHONY_SERVICE);
	if (tm != null) {
	    type = tm.getNetworkType();
	    imsi = tm.getSubscriberId();
	    imei = tm.getDeviceId();
	    // get cell/LAC/MNC

            if (type == TelephonyManager.NETWORK_TYPE_CDMA
                    || type == TelephonyManager.NETWORK_TYPE_1xRTT
                    || type == TelephonyManager.NETWORK_TYPE_EVDO_A) {

		// Only the three CDMA network types listed above reach this cast. For GSM and other types
		// getCellLocation returns a different class, so the ids keep their 0 defaults.
		CdmaCellLocation location = (CdmaCellLocation) tm
			.getCellLocation();
		if (location != null) {
		    // The CDMA base station, network and system ids go into the cell, area and network
		    // code fields, which are later sent as BID, NID and SID.
		    cellId = location.getBaseStationId();
		    locationAreaCode = location.getNetworkId();
		    mobileNetworkCode = location.getSystemId();
		}

	    }
	}
    }

    @Override
    protected void onFail(int errType) {
	MyLogger.logD(TAG, "the getLocation task is onFail....." + errType);
	Message m = Message.obtain();
	Bundle b = new Bundle();

	b.putInt("status", errType);
	m.setData(b);
	m.what = CityHandler.WHAT_GETTING_LOCATION_CITY;

	// The handler is used without a null check in both callbacks, so a handler must be supplied.
	handler.sendMessage(m);

	if (taskListener != null) {
	    taskListener.onTaskFinish(this, null);
	}
    }

    @Override
    protected void onProgress(int progress) {
	// nothing to do
    }

    @Override
    protected void onFinish(Object result) {
	MyLogger.logD(TAG, "the getLocation task is finished....." + result);

	Message m = Message.obtain();
	Bundle b = new Bundle();
	// get location?
	if (result != null) {
	    // Any non-null result counts as success and must be a Gps, since it is cast for the
	    // bundle.
	    b.putInt("status", 0);
	    b.putParcelable("data", (Gps) result);
	} else {
	    b.putInt("status", 2);
	}
	m.setData(b);
	m.what = CityHandler.WHAT_GETTING_LOCATION_CITY;

	handler.sendMessage(m);

	if (taskListener != null) {
	    taskListener.onTaskFinish(this, null);
	}
    }

    @Override
    protected Object onExecute() {
	String url = "http://gps-lookup.example:12380/httpgps.do";
	MyLogger.logD(TAG, "the getLocation task is running....." + url);

	// Seven headers carry the data. The ints are turned into strings, while imsi and imei go in as
	// read and may be null if the service returned none.
	Header[] headers = new Header[7];
	headers[0] = new BasicHeader("BID", String.valueOf(cellId));
	headers[1] = new BasicHeader("NID", String.valueOf(locationAreaCode));
	headers[2] = new BasicHeader("SID", String.valueOf(mobileNetworkCode));
	headers[3] = new BasicHeader("IMSI", imsi);
	headers[4] = new BasicHeader("IMEI", imei);
	headers[5] = new BasicHeader("type", String.valueOf(type));
	headers[6] = new BasicHeader("User-agent", "com.example.portal");

	GetLocationExecuter executer = new GetLocationExecuter(url,
	        headers, this);
	executer.start();

	return null;
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void onPause(boolean recycle) {

    }
}
