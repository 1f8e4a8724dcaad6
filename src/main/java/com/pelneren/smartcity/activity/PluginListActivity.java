/*
 * Shows the plugins of one category, whose Category arrives as the "data" parcelable extra, and
 * keeps the list page in step with plugin broadcasts. init reads the category, puts its name in
 * the title bar, asks PluginListViewPage to load data for the category ID and registers a
 * PluginStatusReceiver that calls back into this activity as a PluginStatusProcessor. Status, add
 * and delete callbacks are forwarded to the list page, and the remaining callbacks do nothing.
 * Icons are reloaded on resume and released on pause, and the receiver is unregistered on destroy.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.message.PluginStatusFilter;
import com.pelneren.smartcity.message.PluginStatusProcessor;
import com.pelneren.smartcity.message.PluginStatusReceiver;
import com.pelneren.smartcity.ui.PluginListViewPage;
import com.pelneren.smartcity.ui.SubTitlebar;
import com.pelneren.util.MyLogger;

public class PluginListActivity extends CityActivity implements
		PluginStatusProcessor {

	private static String TAG = "PluginListActivity";
	SubTitlebar title;
	PluginListViewPage pluginListViewPage;
	Category category;
	
	PluginStatusReceiver pluginStatusReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_list_view);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			category = intent.getParcelableExtra("data");
			if (category == null) {
				// Without a category there is no title and no ID to load, so creation fails here
				// instead of showing an empty list.
				throw new NullPointerException("The category is null");
			}
			title = (SubTitlebar) findViewById(R.id.plugin_list_view_title);
			title.setTitle(category.getName());

			pluginListViewPage = (PluginListViewPage) findViewById(R.id.plugin_list_view_list);
			MyLogger.logD(TAG, "category ID = " + category.getID());
			pluginListViewPage.loadData(category.getID());
			
			// The receiver gets this activity as its processor, so broadcasts matched by
			// PluginStatusFilter arrive in the callbacks below.
			pluginStatusReciver = new PluginStatusReceiver(this);
			registerReceiver(pluginStatusReciver, new PluginStatusFilter());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pluginStatusReciver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the icons that onPause released.
		pluginListViewPage.updateIcons();
	}

	@Override
	public void process(Message msg) {
		
	}

	@Override
	public void pluginStatusUpdated(String city,String pluginID, int status, int progress) {
		pluginListViewPage.pluginStatusUpdated(city, pluginID, status, progress);
	}

	@Override
	public void pluginUpdated(String plugin) {
	}

	@Override
	public void pluginAdded(String plugin) {
		pluginListViewPage.pluginAdded(plugin);
	}

	@Override
	public void pluginDeleted(String plugin) {
		pluginListViewPage.pluginDeleted(plugin);
	}

	@Override
	public void fixPluginsUpdated() {
	}

	@Override
	public void fixPluginAdded(String plugin) {
	}

	@Override
	public void pluginExit(String id, String packName) {
	}

	@Override
	public void pluginRunning(String id, String packName) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the icon bitmaps while the page is hidden; onResume brings them back through
		// updateIcons.
		pluginListViewPage.releaseIcons();
		showToast(this, false, 0);
	}
}
