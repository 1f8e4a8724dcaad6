/*
 * Central sender for the app's own broadcasts: each static method wraps its arguments in an Intent
 * whose action is one of the constants here, and sends it through the Booter singleton. Extras use
 * the MessageKeys names, and the paired receivers read them back under the same keys, so a sender
 * and its receiver must agree on both the action string and the extra type. Several senders drop
 * the message without any signal when the ID is null.
 */
package com.pelneren.smartcity.message;

import android.content.Intent;

import com.pelneren.smartcity.control.Booter;

public class Broadcaster {
    /**
     * Action strings; the filter classes in this package each add a subset of these to match.
     */
    public static final String ACTION_PLUGIN_STATUS="su_city_plugin_status_action";
    public static final String ACTION_PLUGIN_ADDED="su_city_plugin_added_action";
    public static final String ACTION_PLUGIN_DELETED="su_city_plugin_deleted_action";
    public static final String ACTION_PLUGIN_RUNNING = "su_city_plugin_running_action";
    public static final String ACTION_PLUGIN_EXIT = "su_city_plugin_exit_action";
    public static final String ACTION_FIX_PLUGINS_UPDATED="su_city_fix_plugins_update_action";
    public static final String ACTION_FIX_PLUGIN_ADDED="su_city_fix_plugin_added_action";
    public static final String ACTION_RSS_ADDED="su_city_rss_added_action";
    public static final String ACTION_RSS_DELETED="su_city_rss_deleted_action";
    public static final String ACTION_FIX_RSS_ADDED="su_city_fix_rss_added_action";
    public static final String ACTION_FIX_RSSES_UPDATED="su_city_fix_rsses_update_action";
    public static final String ACTION_CITY_CHANGED="su_city_current_city_changed_action";
    public static final String ACTION_LOGINNED="su_city_loginned_action";
    public static final String ACTION_LOGOUT="su_city_logout_action";
    public static final String ACTION_RELEASE_RESOURCE="su_city_release_resource_action";
    //backup & recovery
    public static final String ACTION_BACKUP = "su_city_backup_action";
    public static final String ACTION_BACKUP_FINISHED="su_city_backup_finished_action";
    public static final String ACTION_RECOVERY = "su_city_recovery_action";
    public static final String ACTION_RECOVERY_FINISHED="su_city_recovery_finished_action";
    public static final String ACTION_BACKUP_RECOVERY_CANCELED = "su_city_backup_recovery_canceled_action";
    //plugin update
    public static final String ACTION_PLUGIN_UPDATED = "su_city_plugin_updated";
    
    //app_push
    public static final String ACTION_CLEAR_PSUH_APP="su_clear_psuh_app";
    /**
     * Install counterpart to the clear action above; AppPushNotificationFilter matches both.
     */
    public static final String ACTION_INSTALL_PUSH_APP="su_install_psuh_app";
    
    //my cloud file Upload & download
    public static final String ACTION_MY_CLOUD_FILE_UPLOAD = "su_my_cloud_file_upload_action";
    /**
     * Upload and download progress actions, both matched by MyCloudFileStatusFilter.
     */
    public static final String ACTION_MY_CLOUD_FILE_DOWNLOAD = "su_my_cloud_file_download_action";
	
    //refresh cloud_space_size
    public static final String ACTION_REFRESH_CLOUD_SPACE_SIZE = "su_refresh_cloud_space_size_action";
    //hand_upgrade_file_size_action
    public static final String ACTION_HAND_UPGRADE_FILE_SIZE = "hand_upgrade_file_size_action";
	
    /**
     * Drops the update when ID is null, status is outside 0 to 13 or progress is negative, so
     * status 14 or progress -1 sends nothing; source is not checked and may be null.
     */
    public static void sendPluginStatus(String source,String ID,int status,int progress){
	if(ID==null||status<0||status>13||progress<0){
	    return;
	}
	Intent intent=new Intent(ACTION_PLUGIN_STATUS);
	intent.putExtra(MessageKeys.SOURCE, source);
	intent.putExtra(MessageKeys.ID, ID);
	intent.putExtra(MessageKeys.STATUS, status);
	intent.putExtra(MessageKeys.PROGRESS, progress);
	Booter.getInstance().sendBroadcast(intent);
    }

    /**
     * The plugin and RSS add, update and delete senders share one shape: they drop a null ID and
     * send it as a String under ID.
     */
    public static void sendPluginAdded(String ID){
	if(ID==null){
	    return;
	}
	Intent intent=new Intent(ACTION_PLUGIN_ADDED);
	intent.putExtra(MessageKeys.ID, ID);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendPluginUpdated(String ID){
        if(ID==null){
            return;
        }
        Intent intent=new Intent(ACTION_PLUGIN_UPDATED);
        intent.putExtra(MessageKeys.ID, ID);
        Booter.getInstance().sendBroadcast(intent);
    }

    public static void sendPluginDeleted(String ID){
	if(ID==null){
	    return;
	}
	Intent intent=new Intent(ACTION_PLUGIN_DELETED);
	intent.putExtra(MessageKeys.ID, ID);
	Booter.getInstance().sendBroadcast(intent);
    }
    /**
     * The path travels under the DATA key and is not checked, so it may be null.
     */
    public static void sendPluginRunning(String ID, String path){
        if(ID==null){
            return;
        }
        Intent intent=new Intent(ACTION_PLUGIN_RUNNING);
        intent.putExtra(MessageKeys.ID, ID);
        intent.putExtra(MessageKeys.DATA, path);
        Booter.getInstance().sendBroadcast(intent);
    }
    /**
     * Same as sendPluginRunning but for exit, with the APK path under DATA.
     */
    public static void sendPluginExit(String ID, String apkPath){
        if(ID==null){
            return;
        }
        Intent intent=new Intent(ACTION_PLUGIN_EXIT);
        intent.putExtra(MessageKeys.ID, ID);
        intent.putExtra(MessageKeys.DATA, apkPath);
        Booter.getInstance().sendBroadcast(intent);
    }
    /**
     * Carries no extras, so only the action itself is signalled.
     */
    public static void sendFixPluginsUpdated(){
	Intent intent=new Intent(ACTION_FIX_PLUGINS_UPDATED);
	Booter.getInstance().sendBroadcast(intent);
    }

    public static void sendFixPluginAdded(String ID){
	if(ID==null){
	    return;
	}
	Intent intent=new Intent(ACTION_FIX_PLUGIN_ADDED);
	intent.putExtra(MessageKeys.ID, ID);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendRSSAdded(String ID){
	if(ID==null){
	    return;
	}
	Intent intent = new Intent(ACTION_RSS_ADDED);
	intent.putExtra(MessageKeys.ID, ID);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendFixRSSAdded(String ID){
	if(ID==null){
	    return;
	}
	Intent intent=new Intent(ACTION_FIX_RSS_ADDED);
	intent.putExtra(MessageKeys.ID, ID);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendRSSDeleted(String ID){
	if(ID==null){
	    return;
	}
	Intent intent = new Intent(ACTION_RSS_DELETED);
	intent.putExtra(MessageKeys.ID, ID);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendFixRSSesUpdated(){
	Intent intent=new Intent(ACTION_FIX_RSSES_UPDATED);
	Booter.getInstance().sendBroadcast(intent);
    }
    /**
     * The city ID goes under ID as a String, and ClientStatusReceiver reads it back with
     * getStringExtra.
     */
    public static void sendCityChanged(String ID){
	if(ID==null){
	    return;
	}
	Intent intent=new Intent(ACTION_CITY_CHANGED);
	intent.putExtra(MessageKeys.ID, ID);
	Booter.getInstance().sendBroadcast(intent);
    }
    /**
     * Login and logout carry no extras.
     */
    public static void sendLoginned(){
	Intent intent=new Intent(ACTION_LOGINNED);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendLogout(){
	Intent intent=new Intent(ACTION_LOGOUT);
	Booter.getInstance().sendBroadcast(intent);
    }
    
    /**
     * Sends the release action with no extras, and ClientStatusReceiver then calls releaseResource
     * with null.
     */
    public static void sendReleasingResourceMessage(String dest){
	Intent intent=new Intent(ACTION_RELEASE_RESOURCE);
	Booter.getInstance().sendBroadcast(intent);
    }
    /**
     * Backup and recovery progress send the ID as an int, unlike the plugin senders that use a
     * String, so BackupRecoveryReceiver reads it with getIntExtra.
     */
    public static void sendBackupStatus(int ID, int progress){
	Intent intent=new Intent(ACTION_BACKUP);
	intent.putExtra(MessageKeys.ID, ID);
	intent.putExtra(MessageKeys.PROGRESS, progress);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendBackupFinished(){
	Intent intent = new Intent(ACTION_BACKUP_FINISHED);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendRecoveryStatus(int ID, int progress){
	Intent intent=new Intent(ACTION_RECOVERY);
	intent.putExtra(MessageKeys.ID, ID);
	intent.putExtra(MessageKeys.PROGRESS, progress);
	Booter.getInstance().sendBroadcast(intent);
    }
    public static void sendRecoveryFinished(){
	Intent intent = new Intent(ACTION_RECOVERY_FINISHED);
	Booter.getInstance().sendBroadcast(intent);
    }
    /**
     * The flag goes under DATA and BackupRecoveryReceiver passes it to backupRecoveryCanceled.
     */
    public static void sendBackupRecoveryCanceled(boolean hasPermission){
	Intent intent = new Intent(ACTION_BACKUP_RECOVERY_CANCELED);
	intent.putExtra(MessageKeys.DATA, hasPermission);
	Booter.getInstance().sendBroadcast(intent);
    }
    
    /**
     * Puts the file name under ID and the id argument under SOURCE, so receivers must read the two
     * keys crosswise to their names. Unlike the plugin senders, nothing is null-checked here.
     */
    public static void sendUploadProgressUpdate(String uploadFileName, String id, int progress){
		Intent intent=new Intent(ACTION_MY_CLOUD_FILE_UPLOAD);
		intent.putExtra(MessageKeys.ID, uploadFileName);
		intent.putExtra(MessageKeys.SOURCE, id);
		intent.putExtra(MessageKeys.PROGRESS, progress);
		Booter.getInstance().sendBroadcast(intent);
    }
    
    /**
     * Uses the same key layout as the upload sender, with the path under ID and the id under
     * SOURCE.
     */
    public static void sendDownloadProgressUpdate(String uploadFilePath, String id, int progress){
	Intent intent=new Intent(ACTION_MY_CLOUD_FILE_DOWNLOAD);
	intent.putExtra(MessageKeys.ID, uploadFilePath);
	intent.putExtra(MessageKeys.SOURCE, id);
	intent.putExtra(MessageKeys.PROGRESS, progress);
	Booter.getInstance().sendBroadcast(intent);
    }
    
    public static void sendRefreshCloudSpaceSize(){
	Intent intent=new Intent(ACTION_REFRESH_CLOUD_SPACE_SIZE);
	Booter.getInstance().sendBroadcast(intent);
    }
    
    /**
     * Only the progress value is sent, under PROGRESS.
     */
    public static void sendDownloadProgressHandUpgrade(int progress){
  	Intent intent=new Intent(ACTION_HAND_UPGRADE_FILE_SIZE);
  	intent.putExtra(MessageKeys.PROGRESS, progress);
  	Booter.getInstance().sendBroadcast(intent);
      }
}
