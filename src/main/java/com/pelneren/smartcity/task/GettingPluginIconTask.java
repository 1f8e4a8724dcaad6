/*
 * Downloads a plugin icon as a png into PluginManager's plugin icon directory, reported under
 * WHAT_GETTING_PLUGIN_ICON.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.PluginManager;

public class GettingPluginIconTask extends GettingImageTask {
	public static final String TASK_QUEUE = "GettingPluginIconTask";
	public static final String TASK_QUEUE_FILE = "GettingPluginIconTask_FILE";

	/**
	 * No size is given, so no progress is sent and the full-size bitmap is decoded.
	 */
	public GettingPluginIconTask(String url, String imgName, Handler handler) {
		super(url, "png", imgName, PluginManager.getInstance().getPluginIconDir(),
				handler, CityHandler.WHAT_GETTING_PLUGIN_ICON);
	}

}
