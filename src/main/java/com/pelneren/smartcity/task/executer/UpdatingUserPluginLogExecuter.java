/*
 * Hands one plugin to PluginManager.updateUserPluginLog when run. The constructor sets no
 * listener, so completion is not reported.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.task.executer.Executer;

public class UpdatingUserPluginLogExecuter extends Executer {
    Plugin plugin;

    public UpdatingUserPluginLogExecuter(Plugin plugin2) {
        this.plugin = plugin2;
    }

    public void run() {
        PluginManager.getInstance().updateUserPluginLog(this.plugin);
    }
}
