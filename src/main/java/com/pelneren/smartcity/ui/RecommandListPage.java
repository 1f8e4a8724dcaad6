/*
 * A plugin list page that, on construction, queues a GettingPluginsTask for the "recommend" list,
 * with results going to the inherited handler. checkNetWork lets an AddingPluginActivity host run
 * the network check with the given tip strings, and returns false for any other host.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.AddingPluginActivity;
import com.pelneren.smartcity.task.GettingPluginsTask;
import com.pelneren.task.TaskManager;

/**
 * 推荐插件的界面
 */
public class RecommandListPage extends PluginListPage{

	public RecommandListPage(Context c, AttributeSet as) {
		super(c, as);
		loadData();
	}

	protected void loadData(){
		super.loadData();
		GettingPluginsTask task = new GettingPluginsTask(handler,"recommend",requestUrl);
        TaskManager.getInstance().addTask(task);
	}
	
	public boolean checkNetWork(){
		// The parent's result is ignored; only the host activity's answer counts.
		super.checkNetWork();
		if (mContext instanceof AddingPluginActivity) {
			return ((AddingPluginActivity) mContext).checkNetwork(true,
					this.getResources().getString(R.string.delete_failed), this.getResources()
							.getString(R.string.tip_delete_plu_failed), this.getResources().getString(R.string.tip_know));
		}else {
			return false;
		}
	}
}
