/*
 * Renders the plugin tile inside an opened folder. After the parent constructor has fully built
 * the tile, it swaps in the folder background selector and dark grey text for the name and the
 * status. It rechecks the highlight as well; setHighLight does nothing if the tile is already lit.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.PluginManager;

public class CityFolderPluginView extends CityDeskPluginView {

	public CityFolderPluginView(Context context, CityHandler handler,
			Plugin plugin) {
		super(context, handler, plugin);
		init();
	}

	private void init() {
		setBackgroundDrawable(getResources().getDrawable(R.drawable.my_city_folder_plugin_view_selector));
		if (PluginManager.getInstance().isHighLight(plugin)) {
			setHighLight();
		}
        nameView.setTextColor(getResources().getColor(R.color.gray_1b1b1b));
        statusText.setTextColor(getResources().getColor(R.color.gray_1b1b1b));
	}
}
