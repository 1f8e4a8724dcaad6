/*
 * Clears the RSS cache through the RSSManager singleton and reports the outcome to the listener.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

public class ClearingRSSCacheExecuter extends Executer {

    public ClearingRSSCacheExecuter(ExecuterListener listener) {
        super(listener);
    }

    
    @Override
    public void run() {
        // Success calls onExecuterFinish with null and failure calls onExecuterFail with code 1.
        // The listener is used without a null check, so one must be supplied.
        boolean success = RSSManager.getInstance().clearCache();
        if (success) {
            executerListener.onExecuterFinish(null);
        } else {
            executerListener
                    .onExecuterFail(1);
        }
    }
}
