/*
 * Loads the user's plugin lists from the PluginManager singleton inside run, with no network
 * request, and passes the nested list to the listener. The stop flag is checked before loading and
 * again before notifying, so a stop during loading suppresses the callback.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

import java.util.ArrayList;

public class GettingLocalPluginsExecuter extends Executer{


	ArrayList<ArrayList<Plugin>> pluginlist;
	PluginManager pm;
	public GettingLocalPluginsExecuter(ExecuterListener executerListener) {
		super(executerListener);
		pm = PluginManager.getInstance();
	}
	@Override
	public void run(){
		try {
			if(!isStopped){
				result = getLocalPlugins();
				if(!isStopped && executerListener != null)
					executerListener.onExecuterFinish(result);
			}
		} catch (Exception e) {
			// Any exception from the manager is reported as failure code 5 instead of escaping
			// run.
			if(executerListener != null)executerListener.onExecuterFail(5);
		} 
	}
	
	private ArrayList<ArrayList<Plugin>> getLocalPlugins(){
		pluginlist = pm.getUserPlugins();
		return pluginlist;
	}

}
