/*
 * Pauses the running download of one plugin by finding that download's task in the TaskManager and
 * calling pause on it. The constructor stores the plugin and keys this task by the plugin's ID.
 * onExecute fails with code 5 when there is no plugin or no matching download task; otherwise it
 * pauses that task and finishes at once. Finish, fail and destroy each report onTaskFinish with a
 * null result to the listener, if one is set.
 */
package com.pelneren.smartcity.task;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;

/**
 * 用来暂停正在下载的插件
 */
public class PausingDownloadingPluginTask extends Task {

	public static final String TAG = "PausingDownloadingPluginTask";
	
	Plugin plugin;

	public PausingDownloadingPluginTask(Plugin plugin) {
		tag = TAG;
        
		this.plugin = plugin;
        if (this.plugin == null) {
        	MyLogger.logE(tag, "The plugin been pausing is null");
        } else {
            // subTag keys this task per plugin; a null plugin leaves it unset and is caught again
            // in onExecute.
            subTag = this.plugin.getID();
        }
	}

	@Override
	protected Object onExecute() {
		if (plugin == null) {
			fail(5);
			return false;
		} else {
			// The plugin ID is the sub-key, so only the download for this same plugin is found.
			Task downloadingTask = TaskManager.getInstance()
					.getTask("DownloadingPluginTask", "DownloadingPluginTask", plugin.getID());
			if (downloadingTask == null) {
				fail(5);
				return false;
			} else {
				// Finishes immediately after requesting the pause, without waiting for the
				// download task to react.
				downloadingTask.pause(false);
				finish(null);
				return true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if ( null != taskListener ) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onPause(boolean pause) {
		if (null != taskListener) {
			taskListener.onTaskPause(this, pause);
		}
	}

	@Override
	protected void onProgress(int value) {

	}

	@Override
	protected void onFinish(Object result) {
		if (null != taskListener) {
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int code) {
		if (null != taskListener) {
			taskListener.onTaskFinish(this, null);
		}
	}

}
