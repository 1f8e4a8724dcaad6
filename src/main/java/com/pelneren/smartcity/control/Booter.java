/*
 * Serves as the application object: the constructor records the instance in a static field for
 * getInstance, and onCreate starts CityService each time the process starts. It also holds state
 * shared across the app through plain setters and getters: the current RSS item list, the RSS list
 * and three offline-download flags. The flags read false and the lists null until they are set.
 */
package com.pelneren.smartcity.control;

import android.app.Application;
import android.content.Intent;

import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSItem;

import java.util.ArrayList;

/**
 * 应用入口，启动后台服务并保存全局状态
 */
public class Booter extends Application {

	/**
	 * Set in the constructor, so getInstance throws NullPointerException when called before the
	 * framework has constructed this Application.
	 */
	static Booter instance;
	ArrayList<RSSItem>  mItemList;
	ArrayList<RSS> rssList;
	/**
	 * Default to false until the matching setter is called.
	 */
	boolean isOfflineDownload;
	boolean isOfflineDownloadFinish;
	boolean isOfflineDownloadCancel;
	public Booter() {
		super();
		instance = this;
	}
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, CityService.class));
	}
	public static Booter getInstance() {
		if (instance == null)
			throw new NullPointerException("The booter is null!");
		else
			return instance;
	}
	public void setIsOfflineDown(boolean isdown){
	    isOfflineDownload = isdown;
	}
	public boolean isOfflineDown (){
	    return isOfflineDownload;
	}
	public void setIsOfflineDownFinish(boolean isdown){
	    isOfflineDownloadFinish = isdown;
	}
	public boolean isOfflineDownFinish (){
	    return isOfflineDownloadFinish;
	}
	public void setIsOfflineDownCancle(boolean iscancle){
	    isOfflineDownloadCancel = iscancle;
	}
	public boolean isOfflineDownCancle (){
	    return isOfflineDownloadCancel;
	}
	public void setRSSItemList (ArrayList<RSSItem> itemList){
	    mItemList = itemList;
	}
	public ArrayList<RSSItem> getRSSItemList(){
	    return mItemList;
	}
	public ArrayList<RSS> getRssList() {
	    return rssList;
    }
	public void setRssList(ArrayList<RSS> rssList) {
	    this.rssList = rssList;
	}

	

}
