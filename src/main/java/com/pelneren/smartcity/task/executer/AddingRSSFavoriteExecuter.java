/*
 * Adds an RSS item to favorites through the RSSManager singleton and reports the outcome to an
 * optional listener.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

public class AddingRSSFavoriteExecuter extends Executer {

    RSSItem item;

    public AddingRSSFavoriteExecuter(RSSItem item, ExecuterListener listener) {
        super(listener);
        this.item = item;
    }

    @Override
    public void run() {
        boolean success = false;
        // The code starts at 2, so a null item is reported as failure 2. A rejected add gives 1
        // and a successful add gives 0.
        int errorCode = 2;
        if (item != null) {
            success = RSSManager.getInstance().addRSSFavorite(item);
            if (success) {
                errorCode = 0;
            } else {
                errorCode = 1;
            }
        }

        if (executerListener != null) {
            if (errorCode == 0) {
                // On success the listener receives the constant 1, not the item.
                executerListener.onExecuterFinish(1);
            } else {
                executerListener.onExecuterFail(errorCode);
            }
        }
    }
}
