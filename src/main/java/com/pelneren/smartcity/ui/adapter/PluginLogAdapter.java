/*
 * Inflates plugin_log_item rows itself and fills them from the Plugin stored under "Plugin" in
 * each map: an icon, falling back to PluginManager's default icon when the plugin has none, and
 * the name, falling back to a fixed placeholder string when the name is null.
 */
package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.PluginManager;

import java.util.ArrayList;
import java.util.Map;

public class PluginLogAdapter extends SimpleAdapter{
	ArrayList<Map<String, Object>> dataList;
	Context context;

	public PluginLogAdapter(Context context,
			ArrayList<Map<String, Object>> data, int resourceId) {
		super(context, data, resourceId, null, null);
		this.dataList = data;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the layout, so inflation runs only for new rows.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.plugin_log_item, null);
		}
		Plugin plugin = (Plugin)dataList.get(position).get("Plugin");
		// The instanceof test also fails for null, so the icon step is skipped when the layout has
		// no ImageView under that id.
		if(convertView.findViewById(R.id.plugin_log_item_image) instanceof ImageView){
			((ImageView)convertView.findViewById(R.id.plugin_log_item_image)).setImageBitmap(plugin.getIcon()==null?PluginManager.getInstance().getDefaultPluginIcon():plugin.getIcon());
		}
		TextView tv = (TextView)convertView.findViewById(R.id.plugin_log_item_text);
		tv.setText(plugin.getName()==null?"未知":plugin.getName());
		return convertView;
	}
	
	
	
}
