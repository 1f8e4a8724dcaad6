package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

/**
 * Adds the plugin to or removes it from the highlight list in PluginManager, then reports finish
 * with null.
 */
public class SetHightLightPluginExecuter extends Executer {

	Plugin plugin;
	boolean isHigtLight;

	/**
	 * Executer for set high light plugin
	 * 
	 * @param p
	 *            plugin to set high light
	 * @param listener
	 * @param isHighLight
	 *            true for add high light , false for delete it from high light
	 */
	public SetHightLightPluginExecuter(Plugin p, ExecuterListener listener,
			boolean isHighLight) {
		super(listener);
		this.plugin = p;
		this.isHigtLight = isHighLight;
	}

	@Override
	public void run() {
		// True adds the plugin to the highlight list and false removes it.
		if (isHigtLight) {
			PluginManager.getInstance().addHighLightPlugin(plugin);
		} else {
			PluginManager.getInstance().deleteHighLightPlugin(plugin);
		}
		if (executerListener != null) {
			executerListener.onExecuterFinish(null);
		}
	}

}
