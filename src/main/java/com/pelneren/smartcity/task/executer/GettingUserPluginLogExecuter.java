/*
 * Reads the user's plugin log from PluginManager and passes that list straight to the listener,
 * without storing it in the inherited result field.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

import java.util.ArrayList;

public class GettingUserPluginLogExecuter extends Executer {

	public GettingUserPluginLogExecuter(ExecuterListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		ArrayList<Plugin> plugins = PluginManager.getInstance()
				.getUserPluginLog();
		if (executerListener != null) {
			executerListener.onExecuterFinish(plugins);
		}
	}

}
