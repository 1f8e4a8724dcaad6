/*
 * Reads favourite feeds from RSSManager on the executer's thread, stores them in the inherited
 * result field and passes the same object to the listener if one is set.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

public class GettingRSSFavoritesExecuter extends Executer {

	public GettingRSSFavoritesExecuter(ExecuterListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		result = RSSManager.getInstance().getRSSFavorites();
		if (executerListener != null) {
			executerListener.onExecuterFinish(result);
		}
	}

}
