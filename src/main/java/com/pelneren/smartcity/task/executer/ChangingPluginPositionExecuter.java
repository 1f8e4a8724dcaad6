/*
 * When run, passes nested string lists, one inner list per category, to PluginManager's
 * changePluginPosition. It has no listener and produces no result.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.task.executer.Executer;

import java.util.ArrayList;

public class ChangingPluginPositionExecuter extends Executer {

    ArrayList<ArrayList<String>> categories;

    public ChangingPluginPositionExecuter(
            ArrayList<ArrayList<String>> categories)
    {
        this.categories = categories;
    }

    
    @Override
    public void run() {
        PluginManager.getInstance().changePluginPosition(categories);
    }
}
