/*
 * On run, hands the stored category list to PluginManager.updateCategories and then reports
 * completion with a null result. Nothing catches exceptions here, so a throw from the manager
 * skips the callback.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

import java.util.ArrayList;

public class UpdatingCategoryExecuter extends Executer {
    ArrayList<Category> categories;

    public UpdatingCategoryExecuter(ArrayList<Category> categories2, ExecuterListener executerListener) {
        super(executerListener);
        this.categories = categories2;
    }

    public void run() {
        PluginManager.getInstance().updateCategories(this.categories);
        if (this.executerListener != null) {
            this.executerListener.onExecuterFinish((Object) null);
        }
    }
}
