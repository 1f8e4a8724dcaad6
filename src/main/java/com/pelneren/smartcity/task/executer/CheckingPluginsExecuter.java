/*
 * When run, calls PluginManager's checkPlugins. It has no fields and reports nothing to a
 * listener.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.task.executer.Executer;

public class CheckingPluginsExecuter extends Executer {

    @Override
    public void run() {
        PluginManager.getInstance().checkPlugins();
    }

}
