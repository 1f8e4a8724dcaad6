/*
 * Plugin list page for one city: loadData(cityId) shows the wheel, stores the city id and queues a
 * GettingPluginsTask with no request URL, whose result reaches the inherited process(). reload()
 * reuses the stored id, and the delete network check is handed to PluginListActivity when that is
 * the host.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.PluginListActivity;
import com.pelneren.smartcity.task.GettingPluginsTask;
import com.pelneren.task.TaskManager;

public class PluginListViewPage extends PluginListPage {

    String cid;

    public PluginListViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(String cityId) {
        super.loadData();
        cid = cityId;

        GettingPluginsTask task = new GettingPluginsTask(handler, cityId, null);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public void reload() {
        loadData(cid);
    }

    @Override
    public boolean checkNetWork() {
        super.checkNetWork();
        // Outside PluginListActivity this returns false, so deletes by users not of type 1 do not
        // run.
        if(mContext instanceof PluginListActivity)
        {
            return ((PluginListActivity)mContext).checkNetwork(true,getResources().getString(R.string.delete_failed),
                    getResources().getString(R.string.tip_delete_plu_failed),getResources().getString(R.string.tip_know));
        }
        return false;
    }
}
