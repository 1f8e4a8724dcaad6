package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.PluginStatusFilter;
import com.pelneren.smartcity.message.PluginStatusProcessor;
import com.pelneren.smartcity.message.PluginStatusReceiver;
import com.pelneren.smartcity.ui.SearchResultListPage;
import com.pelneren.smartcity.ui.SubTitlebar;

/**
 * Plugin search: the keyword comes in the intent's "data" extra (from a search bar or a chosen
 * suggestion) and is searched at once; the results page searches again in place.
 */
public class SearchingPluginActivity extends CityActivity implements
		PluginStatusProcessor {

	SubTitlebar title;
	SearchResultListPage searchResultListPage;

	PluginStatusReceiver pluginStatusReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searching_plugin_view);
		init();
		// With no intent or no "data" extra, nothing is searched and the page stays as laid out.
		search(getIntent());
	}

	private void init() {
		title = (SubTitlebar) findViewById(R.id.searching_plugin_view_title);
		title.setTitle(R.string.title_searching_plugin);

		searchResultListPage = (SearchResultListPage) findViewById(R.id.search_result_list);

		pluginStatusReciver = new PluginStatusReceiver(this);
		// Registered here and unregistered in onDestroy(); the two must stay paired, or the
		// receiver leaks or unregistering fails.
		registerReceiver(pluginStatusReciver, new PluginStatusFilter());
	}

	private void search(Intent intent) {
		if (intent != null) {
			String keyword = intent.getStringExtra("data");
			if (keyword != null) {
				// the keyword is searched, not looked up for suggestions
				searchResultListPage.stunKeywords();
				searchResultListPage.search(keyword);
			}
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
		// Icons are loaded on resume and released in onPause(), so they are held only while the
		// screen is visible.
		searchResultListPage.updateIcons();
	}

	@Override
	protected void onPause() {
		super.onPause();
		searchResultListPage.releaseIcons();
		showToast(this, false, 0);
	}

	/**
	 * This screen queues no tasks; plugin changes arrive through the receiver instead.
	 */
	@Override
	public void process(Message msg) {

	}

	@Override
	public void pluginStatusUpdated(String city, String pluginID, int status, int progress) {
		searchResultListPage.pluginStatusUpdated(city, pluginID, status, progress);
	}

	/**
	 * Only status changes, additions and deletions change the results list; the other callbacks
	 * are left empty.
	 */
	@Override
	public void pluginUpdated(String plugin) {
	}

	@Override
	public void pluginAdded(String plugin) {
		searchResultListPage.pluginAdded(plugin);
	}

	@Override
	public void pluginDeleted(String plugin) {
		searchResultListPage.pluginDeleted(plugin);
	}

	@Override
	public void fixPluginsUpdated() {
	}

	@Override
	public void fixPluginAdded(String plugin) {
	}

	@Override
	public void pluginRunning(String city, String plugin) {
	}

	@Override
	public void pluginExit(String city, String plugin) {
	}
}
