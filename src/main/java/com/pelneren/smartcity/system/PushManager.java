/*
 * Holds push state in memory for the app. A status-bar push and an ad push are each returned once
 * and then cleared. A location URL is gated by a service switch. Stored status-bar pushes (id to
 * text) are cached in a map that is reloaded from DataManager after any save. Access goes through
 * a lazily created singleton whose context is the Booter instance.
 */
package com.pelneren.smartcity.system;

import android.content.Context;

import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.PushData;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.util.MyLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存状态栏推送、广告推送及服务开关信息
 *
 */

public class PushManager {

	private static final String TAG = "PushManager";
	
    Context context;
    /**
     * Created on the first getInstance call. Every caller then shares the same caches and flags.
     */
    static PushManager instance;
    
    PushData statusBarPushData;
    
    HashMap<String, String> statusBarPushs;
    
    /**
     * Dirty flag. A save sets it so that the next getStatusBarPushs rereads the store instead of
     * returning the old map.
     */
    boolean statusBarPushIsUpdated = false;
    
    private Resource adPushData;

	private PushManager(Context context) {
		this.context = context;
	}
	
	public static PushManager getInstance()
	{
		if (instance ==null)
		{
			// Booter's instance serves as the Context.
			instance =new PushManager(Booter.getInstance());
		}
		return instance;
	}
	
	/**
	 * True only when the stored pushes hold exactly this id with exactly this text. For example,
	 * with stored {"5":"hi"}, ("5","hi") gives true and ("5","hello") gives false. A null id or
	 * text returns false without touching the store.
	 */
	public boolean hasStatusBarPush(String id,String text) {
		boolean result = false;
		if(id != null && text != null){
			getStatusBarPushs();
			result = compareData(statusBarPushs, id, text);
		}
		return result;
	}
	
	private boolean compareData(HashMap<String, String> statusBarPushs2,
			String id, String text) {
		boolean result = false;
		// Scans every entry, which gives the same answer as looking up the id and then comparing
		// its text.
		for (Map.Entry<String, String> entry : statusBarPushs2.entrySet()) {
			if(id.equals(entry.getKey()) &&
					text.equals(entry.getValue())){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public HashMap<String, String> getStatusBarPushs() {
		// The map is reloaded when absent, empty or flagged, so an empty store is queried again on
		// every call.
		if(statusBarPushs == null || statusBarPushs.isEmpty() || statusBarPushIsUpdated){
			statusBarPushIsUpdated = false;
			statusBarPushs = DataManager.getInstance().getStatusBarPushs();
		}
		return statusBarPushs;
	}
	
	public boolean saveOrUpdateStatusBarPush(String id,String text){
		boolean result = false;
		if(id != null && text != null){
			MyLogger.logD(TAG, "saveOrUpdateStatusBarPush id/tip..." + id + "/" + text);
			// The flag is set before the write, so even a failed save forces a reload on the next
			// read.
			statusBarPushIsUpdated = true;
			result = DataManager.getInstance().saveOrUpdateStatusBarPush(id,text);
		}
		return result;
	}
	
	/**
	 * One-shot read: returns the pending push and clears it, so a second call returns null until
	 * setStatusBarPushData runs again.
	 */
	public PushData getStatusBarPushData() {
		PushData result = statusBarPushData;
		MyLogger.logD(TAG, "getStatusBarPushData..." + result);
		statusBarPushData = null;
		return result;
	}
    
    public void clearPushData() {
    	adPushData = null;
    	statusBarPushData = null;
    	MyLogger.logD(TAG, "clearPushData  statusBarPushData..." + statusBarPushData);
	}

	/**
	 * Persists the push's id and text through the save path. It leaves the pending
	 * statusBarPushData field untouched.
	 */
	public void saveStatusBarPushData(PushData data) {
		if(data != null){
			MyLogger.logD(TAG, "saveStatusBarPushData..." + data);
			saveOrUpdateStatusBarPush(data.getId(),data.getText());
		}
	}
	
	public void setStatusBarPushData(PushData statusBarPushData) {
		this.statusBarPushData = statusBarPushData;
	}

	/** get the saved location url once and clear it;
	 * null if the switch is closed (value 0)
	 * @return
	 */
	public String getServiceSwitchInfo() {
		// Switch "0" forces null. In every case the URL is consumed, so only the first call after
		// a save sees it.
		if ("0".equals(switchSymbol)) {
			locationUrl = null;
		}
		String tempSwitchInfo = locationUrl;
		locationUrl = null;

		return tempSwitchInfo;
	}
	
	/** save the switch info
	 * @param type
	 * @param locationUrl
	 */
	public void saveServiceSwitchInfo(String type, String locationUrl) {
		MyLogger.logD(TAG, "saveSwitchInfo.." + type + ".." + locationUrl);

		// Only "0" and "1" change state. Any other type, such as "2" with a URL, leaves both the
		// URL and the switch as they were.
		if ("0".equals(type)) {
			this.locationUrl = null;
			this.switchSymbol = type;
		} else if ("1".equals(type)) {
			this.locationUrl = locationUrl;
			this.switchSymbol = type;
		}
	}
	
	//switch symbol.two value 1 or 0 
	static final String SWITCH_ON = "1";
	static final String SWITCH_OFF = "0";
	
	/**
	 * Both start null. With no switch saved, getServiceSwitchInfo returns locationUrl as it
	 * stands, initially null.
	 */
	String locationUrl = null;
	String switchSymbol = null;

	public void putADPushData(Resource data) {
		adPushData = data;
	}

	/**
	 * Same one-shot pattern as getStatusBarPushData: a second call returns null until
	 * putADPushData runs again.
	 */
	public Resource getADPushData() {
		Resource result = adPushData;
		adPushData = null;
		return result;
	}
}
