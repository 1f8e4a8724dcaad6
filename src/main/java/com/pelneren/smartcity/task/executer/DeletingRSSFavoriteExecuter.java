/*
 * Removes an RSS item from favorites through RSSManager and passes the manager's return value to
 * the listener.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

public class DeletingRSSFavoriteExecuter extends Executer {

    RSSItem item;

    public DeletingRSSFavoriteExecuter(RSSItem item, ExecuterListener listener) {
        super(listener);
        this.item = item;
    }

    
    @Override
    public void run() {
        // With a null item nothing happens, and the listener gets neither a finish nor a fail
        // callback.
        if (item != null) {
            // result is an inherited field that holds whatever deleteRSSFavorite returns.
            result = RSSManager.getInstance().deleteRSSFavorite(item);
            if (executerListener != null) {
                executerListener.onExecuterFinish(result);
            }
        }
    }

}
