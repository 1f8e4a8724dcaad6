/*
 * Downloads a plugin, or for the plugin ID "ictiy" the client package, as a resumable .tmp file,
 * renames it to .apk, installs it and keeps plugin status and broadcasts in step. onExecute
 * compares versions with the stored plugin or latest client to tell a fresh download from an
 * update, and registers updates in PluginManager's updatable list. It then either installs an .apk
 * already on disk or starts a DownloadingPluginExecuter with a Range header. onFinish, onFail,
 * onPause and onDestroy release the updatable entry for updates or record a status for fresh
 * downloads, and every status change goes through updatePluginStatus.
 */
package com.pelneren.smartcity.task;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.task.executer.DownloadingPluginExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class DownloadingPluginTask extends Task {

	Plugin plugin;
	Plugin cityPlugin;
	DownloadingPluginExecuter executer;
    /**
     * Protected constructor that takes no plugin and passes a null handler; the public constructor
     * chains through it.
     */
    protected DownloadingPluginTask(int priority)
    {
    	super(priority, null);
    }
	public DownloadingPluginTask(int priority,Plugin plugin) {
		this(priority);
		tag = TAG;
		// A null plugin is only logged and leaves every other field unset.
		if(plugin==null){
			MyLogger.logE(tag, "The plugin downloading is null");
		}else{
		this.plugin = plugin;
		City city = ClientManager.getInstance().getCity();
		if(city!=null)
			this.city = city.getCode();
		subTag = this.plugin.getID();
		MyLogger.logD(tag, "ready to download plugin " + this.plugin.getName() + " " + this.plugin.getID());
		// The client package lives in the client root directory and sets isClient, which later
		// skips plugin-store writes and installation.
		if(this.plugin.getID().equals("ictiy"))
		{
			apkDir = ClientManager.getInstance().getRootDir();
			isClient = true;
		}
		else
			apkDir = PluginManager.getInstance().getPluginApkDir();
	    MyLogger.logD(tag, "download dir "+apkDir);
		// Caches the stored status so updatePluginStatus can skip writes that would not change it.
		pluginStatus = this.plugin.getStatus();
		}

	}
	String path;
	long sizeDownloaded;
	long size;
	boolean isClient;
	/**
	 * Code of the current city, attached to every status broadcast; stays null when no city is
	 * set.
	 */
	String city;
	@Override
	protected void onFail(int error) {
		MyLogger.logD(tag, plugin.getName() + " download failed");
		// An update only releases its updatable entry; a fresh download records status 12 instead.
		if(isUpdating) {
			PluginManager.getInstance().removeUpdatablePlugin(plugin.getID());
		}
		else{
			updatePluginStatus(12, 0);
		}
		if(taskListener!=null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}	
	@Override
	protected synchronized void onProgress(int percent) {
       // Progress is forwarded only for fresh downloads whose status is still 1, so updates and
       // downloads already moved to another status broadcast nothing.
       if(isUpdating){
    	   
       }else {
		// also maintain a progress in the plugin list
		if(pluginStatus==1)
			updatePluginStatus(1, percent);
		}
	}

	@Override
	protected void onFinish(Object object) {
		if (object!=null) {
             // The download went to the .tmp path held in path, so it is renamed to the final .apk
             // name before installing.
             String newPath = apkDir+"/"+plugin.getFileName()+".apk";
             FileHelper.renameFile(path, newPath);
             // Records user action 18 for the finished download on its own executer; action 19 is
             // recorded after a successful install.
             AddingUserActionExecuter executer = new AddingUserActionExecuter(UserAction.getAction(18, 0L, plugin.getID(), plugin.getName(), null, null, null, null));
             executer.start();
             if (!isUpdating) {
            	 updatePluginStatus(6, 0);     
			}

             MyLogger.logD(tag, "下载完成。。。");
			// The client package is not installed through PluginManager; it only gets the rename
			// and the update bookkeeping below.
			if (!isClient) {
				
				// On install failure the task ends here, so the version bookkeeping below never
				// runs.
				if(!PluginManager.getInstance().installPlugin(plugin))
				{
					if(isUpdating) {
						PluginManager.getInstance().removeUpdatablePlugin(plugin.getID());
					}
					else{
					updatePluginStatus(13, 0);
					}
					if(taskListener!=null)
					{
						taskListener.onTaskFinish(this, null);
					}
					return;
				}
				else{
					// After a successful install the .apk is deleted and the status moves to 8.
					String apkFile =apkDir+"/"+plugin.getFileName()+".apk";
    		        FileHelper.deleteFile(apkFile);
    		        updatePluginStatus(8, 0);
					AddingUserActionExecuter executer1 = new AddingUserActionExecuter(
							UserAction.getAction(19, 0L,
									plugin.getID(), plugin.getName(), null, null, null, null));
					executer1.start();
					MyLogger.logD(tag, "安装完成。。。");
				}
		
			}

			// For an update, the stored plugin's version is raised to the downloaded one, the
			// plugin moves from the updatable to the updated list and an update broadcast goes
			// out.
			if(isUpdating)
        	{
				cityPlugin.setVersion(plugin.getVersion());
				PluginManager.getInstance().updatePluginVersion(cityPlugin.getID(), plugin.getVersion());
				PluginManager.getInstance().removeUpdatablePlugin(plugin.getID());
				PluginManager.getInstance().addPluginUpdated(plugin);
					Broadcaster.sendPluginUpdated(plugin.getID());
        		}
             
		}else {
			// A null result is handled like onFail.
			if(isUpdating) {
				PluginManager.getInstance().removeUpdatablePlugin(plugin.getID());
			}
			else{
			updatePluginStatus(12, 0);
			}
			MyLogger.logD(tag, "下载失败。。。");
		}
		if(taskListener!=null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}

    String apkDir;
    boolean isUpdating;
    int pluginStatus;
	@Override
	protected Object onExecute() {
		MyLogger.logI(tag, "download url = " + plugin.getUrl());
		// Plugins of type 1 are not downloaded; the task finishes at once.
		if (plugin.getType() == 1) {
			if(taskListener!=null)
			{
				taskListener.onTaskFinish(this, null);
			}
			return null;
		}

		cityPlugin = null;
		if (isClient) {
			cityPlugin = ClientManager.getInstance().getLatestClient();
		} else {
			cityPlugin = PluginManager.getInstance().getPlugin(plugin.getID());
		}
		if (cityPlugin != null) {
			if (StringHelper.compareVersion(plugin.getVersion(),
					cityPlugin.getVersion())) {
				MyLogger.logI(tag, "update plugin " + plugin.getName() + "new version " + plugin.getVersion() + " oldVersion " + cityPlugin.getVersion());
				// An ID already in the updatable list ends this task; otherwise the plugin is
				// added there and isUpdating is set, which every later callback checks.
				Plugin temp1 = PluginManager.getInstance().getUpdatablePlugin(
						plugin.getID()); {
					if (temp1 != null) {
						if (taskListener != null) {
							taskListener.onTaskFinish(this, null);
						}
						return null;
					} else {
						isUpdating = true;
						PluginManager.getInstance().addUpdatablePlugin(plugin);
					}
				}
				
			}
			MyLogger.logI(tag, "update plugin ......" + plugin.getName()
					+ "new version " + plugin.getVersion() + " oldVersion "
					+ cityPlugin.getVersion());
             if (isUpdating) {
				
			}else {
				int status = cityPlugin.getStatus();
				// A stored plugin with status 8, the value set after a successful install, is not
				// downloaded again; its status is rebroadcast and the task ends.
				if (status == 8) {

					MyLogger.logI(tag, "plugin exists plugin "
							+ plugin.getName() + "==status ==" + status);
					Broadcaster.sendPluginStatus(city,
							plugin.getID(), status, 0);
					if (taskListener != null) {
						taskListener.onTaskFinish(this, null);
					}
					return null;
				}
			}
			
		}
        
        // Fresh plugin downloads are stored in PluginManager before their status is first changed
        // below.
        if (!isClient&&!isUpdating) {
             
        	PluginManager.getInstance().insertOrUpdatePlugin(plugin);
		}
            
        if (!isUpdating) {
        	 // The starting progress is what PluginManager reports as already downloaded for this
        	 // plugin.
        	 updatePluginStatus(1, PluginManager.getInstance().getProgressDownloaded(plugin));

		}
		sizeDownloaded = 0;
		size = plugin.getSize();
		MyLogger.logD(tag, "plugin size ="+size);
		path = apkDir+"/"+plugin.getFileName()+".apk";
        // An .apk already on disk is installed directly with no network request, following the
        // same steps as onFinish.
        if (FileHelper.isExists(path)) {
			MyLogger.logI(tag, plugin.getName() + " is downloaded");
			if (!isUpdating) {
				
				updatePluginStatus(6, 0);
			}
        	if(!isClient) {
        		if(!PluginManager.getInstance().installPlugin(plugin))
				{
					if(isUpdating) {
						PluginManager.getInstance().removeUpdatablePlugin(plugin.getID());
					}
					else{
					updatePluginStatus(13, 0);
					}
					if(taskListener!=null)
					{
						taskListener.onTaskFinish(this, null);
					}
			
					return null;
				}
				else{String apkFile =  apkDir + "/" + plugin.getFileName()+".apk";
		        FileHelper.deleteFile(apkFile);
		        updatePluginStatus(8, 0);	
				}   

        	} 
        	if(isUpdating){
        		MyLogger.logI(tag, plugin.getVersion() + " is isUpdating");
        		cityPlugin.setVersion(plugin.getVersion());
    			PluginManager.getInstance().updatePluginVersion(cityPlugin.getID(), plugin.getVersion());
    			PluginManager.getInstance().removeUpdatablePlugin(plugin.getID());
    			PluginManager.getInstance().addPluginUpdated(plugin);
    			Broadcaster.sendPluginUpdated(plugin.getID());
        	}
        	if (taskListener != null) {
				taskListener.onTaskFinish(this, null);
			}

		}else {
        	// Otherwise the download resumes from the .tmp file, whose length is the offset to
        	// request from.
        	path = apkDir+"/"+plugin.getFileName()+".tmp";
        	if (FileHelper.isExists(path)) {
        		sizeDownloaded = FileHelper.getFileSize(path);
			}
		MyLogger.logI(tag, "sizeDownloaded = "+sizeDownloaded);
   
        // Requests the rest of the file; with 4096 bytes already saved and a size of 10000 the
        // header value is "bytes=4096-10000". The executer reports back through this task's
        // callbacks.
        Header[] headers = {(new BasicHeader("Range", "bytes=" + sizeDownloaded + "-" + size))};
		executer = new DownloadingPluginExecuter(plugin.getUrl(), headers, this, path, size, sizeDownloaded);
		executer.start();
        }
		return null;
	}
	
	@Override
	protected void onDestroy() {
		// Stops any running download; for a fresh download status 3 is recorded when a status is
		// held, or only broadcast when the status is still 0.
		if(executer!=null)
			executer.stop();		
		if(isUpdating) {
			PluginManager.getInstance().removeUpdatablePlugin(plugin.getID());
		}
		else{
		if (pluginStatus != 0)   
			updatePluginStatus(3, 0);
		else
			Broadcaster.sendPluginStatus(city, plugin.getID(), 3, 0);
		}
   
	}	
	/**
	 * Writes the new status to PluginManager only when it differs from pluginStatus, or for the
	 * client sets it on the latest Client. The broadcast always goes out with the progress, and
	 * pluginStatus is updated last so the next comparison uses the new value.
	 */
	private void updatePluginStatus(int status,int progress){
		if(!isClient)
		{
			int current_status = pluginStatus;
			if(current_status!=status)
				PluginManager.getInstance().updatePluginStatus(plugin.getID(), status);
			else 
			{
            	
			}
		}else {
		    Client client = ClientManager.getInstance().getLatestClient();
		    if (client!=null) {
				client.setStatus(status);
			}
		}

		Broadcaster.sendPluginStatus(city, plugin.getID(), status,progress);
		pluginStatus = status;
	}
	@Override
	protected synchronized void onPause(boolean manual) {
		//why paused?connection failed or manually stopped?
		if(executer!=null)
		{
			MyLogger.logD(TAG, "stop executer "+plugin.getName());
			executer.stop();
		}
		if(isUpdating) {
			PluginManager.getInstance().removeUpdatablePlugin(plugin.getID());
		}
		else{
		// A manual pause broadcasts status 0 without storing it; a pause from any other cause is
		// handled like destroy and records status 3.
		if(manual)
		{
			Broadcaster.sendPluginStatus(city, plugin.getID(), 0, 0);
		}
		else
		{
			
			if (pluginStatus != 0)   
  			updatePluginStatus(3, 0);
  		else
  			Broadcaster.sendPluginStatus(city, plugin.getID(), 3, 0);
			
		}
		}
		// Pauses go to onTaskPause with the manual flag rather than to onTaskFinish.
		if(taskListener!=null)
		{
			taskListener.onTaskPause(this, manual);
		}
		}
	public static final String TAG = "DownloadingPluginTask";
    public static final String UPDATE_TAG = TAG+"_Update";
}
