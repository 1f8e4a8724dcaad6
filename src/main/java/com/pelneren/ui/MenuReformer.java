package com.pelneren.ui;

import android.view.Menu;

/**
 * Interface allows re organize menus options
 * 
 */
public interface MenuReformer {
	/**
	 * Called with the menu so the implementer can add, remove or reorder options.
	 */
	void reformMenu(Menu menu);
}
