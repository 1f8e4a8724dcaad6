/*
 * Shows up to six plugins from the "data" parcelable list extra in a grid and starts the one the
 * user taps. onCreate looks up the views, sets the listeners, copies plugins into listData as maps
 * under the key "Plugin", then binds a PluginLogAdapter to that same list. A plugin without an
 * icon gets a GettingPluginIconTask queued through TaskManager. Its WHAT_GETTING_PLUGIN_ICON reply
 * reaches process, and refreshIcon sets the bitmap on each plugin whose icon URL matches the
 * reply's source. A tap queues a RunningPluginTask, whose WHAT_RUNNING_PLUGIN reply hides the
 * waiting view and shows a toast on failure. A tap on the outer layout closes the activity.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.GettingPluginIconTask;
import com.pelneren.smartcity.task.RunningPluginTask;
import com.pelneren.smartcity.ui.adapter.PluginLogAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginLogActivity extends CityActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	static String TAG = "PluginLogActivity";
	GridView pluginList;
	ArrayList<Plugin> dataList;
	/**
	 * Rows for the adapter, each a map holding one Plugin under "Plugin"; the adapter reads this
	 * same list object, so rows are added to it in place rather than by replacing it.
	 */
	ArrayList<Map<String, Object>> listData;
	PluginLogAdapter pluginListAdapter;
	Wheel wheel;
	View layout;
	View waitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_log_view);
		init();
		addListener();
		Intent intent = getIntent();
		if (intent != null) {
			dataList = intent.getParcelableArrayListExtra("data");
			// fillData runs before fillPluginData creates the adapter, so its notify step is
			// skipped here and the adapter sees the rows when it is first bound.
			fillData(dataList);
		}
		fillPluginData();
	}

	private void init() {
		layout = findViewById(R.id.plugin_log);
		pluginList = (GridView) findViewById(R.id.plugin_log_list);
		waitting = findViewById(R.id.plugin_log_waiting);
		wheel = (Wheel) findViewById(R.id.plugin_log_wheel);
		wheel.setTip(R.string.tip_open_app);
		listData = new ArrayList<Map<String, Object>>();
	}

	private void addListener() {
		pluginList.setOnItemClickListener(this);
		layout.setOnClickListener(this);
	}

	private void fillData(List<Plugin> list) {
		Plugin plugin;
		Map<String, Object> map;
		if (list == null || list.size() == 0) {
			return;
		}
		// at most six plugins are shown
		for (int i = 0; i < 6 && i < list.size(); i++) {
			map = new HashMap<String, Object>();
			plugin = list.get(i);
			// A null entry is still added as a row; tapping it in onItemClick only logs a message.
			if (plugin != null) {
				if (plugin.getIcon() == null) {
					getPluginIcon(plugin);
				}
			}
			map.put("Plugin", plugin);
			listData.add(map);
		}
		if (pluginListAdapter != null) {
			pluginListAdapter.notifyDataSetChanged();
		}
	}

	private void getPluginIcon(Plugin plugin) {
		if (plugin != null) {
			MyLogger.logD(TAG, "get icon url = " + plugin.getIconUrl());
			// The icon URL is passed both as the source and, hashed by StringHelper.toHashCode, as
			// the second argument, and handler is given to the task for its reply.
			GettingPluginIconTask task = new GettingPluginIconTask(
					plugin.getIconUrl(), StringHelper.toHashCode(plugin
							.getIconUrl()), handler);
			// TaskManager receives a different task name for a plugin whose icon file
			// PluginManager already has than for one whose icon must be fetched.
			boolean hasFile = PluginManager.getInstance()
					.hasPluginIcon(plugin);
			TaskManager.getInstance().addTask(
					hasFile ? "GettingPluginIconTask_FILE"
							: "GettingPluginIconTask",
					task);
		}
	}

	private void fillPluginData() {
		if (pluginListAdapter == null) {
			pluginListAdapter = new PluginLogAdapter(this, listData,
					R.layout.plugin_log_item);
			pluginList.setAdapter(pluginListAdapter);
		}
	}

	@Override
	public void process(Message msg) {
		Bundle bundle = msg.getData();
		// A status of 0 means success for both message kinds handled below.
		int result = bundle.getInt("status");
		if (msg.what == CityHandler.WHAT_GETTING_PLUGIN_ICON) {
			if (result == 0) {
				Bitmap b = bundle.getParcelable("data");
				String src = bundle.getString("source");
				refreshIcon(b, src);
			}
		} else if (msg.what == CityHandler.WHAT_RUNNING_PLUGIN) {
			// The waiting view is hidden whether the start succeeded or not; only a nonzero status
			// shows the failure toast.
			waitting.setVisibility(View.GONE);
			if (result != 0) {
				Toast.makeText(this, getString(R.string.tip_open_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void refreshIcon(Bitmap b, String source) {
		if (b == null || source == null) {
			return;
		}
		int size = listData.size();
		// Several plugins can share one icon URL, so every row is checked rather than stopping at
		// the first match; with three rows and matches at rows 0 and 2, both get the bitmap.
		for (int i = 0; i < size; i++) {
			Plugin plugin = (Plugin) listData.get(i).get("Plugin");
			if (plugin == null) {
				return;
			}
			if (source.equals(plugin.getIconUrl())) {
				plugin.setIcon(b);
			}
		}
		// One notify after the loop redraws all changed rows at once.
		if (pluginListAdapter != null) {
			pluginListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int positon,
			long id) {
		Plugin plugin = (Plugin) listData.get(positon).get("Plugin");
		if (plugin != null) {
			TaskManager.getInstance().addTask(
					new RunningPluginTask(this, plugin, handler));
		} else {
			MyLogger.logI(TAG, "plugin is null");
		}
	}

	@Override
	public void onClick(View v) {
		// Only the outer layout has this listener, so a tap on it closes the activity.
		if (v != pluginList) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		showToast(this, false, 0);
	}

}
