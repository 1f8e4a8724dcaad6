package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.PluginManager;

/**
 * Downloads a plugin category icon as a png into PluginManager's category icon directory, reported
 * under WHAT_GETTING_PLUGIN_CATEGORY_ICON.
 */
public class GettingPluginCategoryIconTask extends GettingImageTask {
	public static final String TASK_QUEUE = "GettingPluginCategoryIconTask";
	public static final String TASK_QUEUE_FILE = "GettingPluginCategoryIconTask_FILE";
	
	public GettingPluginCategoryIconTask(String url, String imgName,Handler handler) {
		super(url, "png", imgName, PluginManager.getInstance()
				.getCategoryIconDir(), handler, CityHandler.WHAT_GETTING_PLUGIN_CATEGORY_ICON);
	}

}
