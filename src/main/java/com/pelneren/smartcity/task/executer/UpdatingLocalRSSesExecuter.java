/*
 * Reorders the local RSS entries by passing the ID list to RSSManager.changeRSSPosition. The
 * return value is kept in the inherited result field, but the listener receives null.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

import java.util.ArrayList;

public class UpdatingLocalRSSesExecuter extends Executer {
    public ArrayList<String> rssesID;

    public UpdatingLocalRSSesExecuter(ArrayList<String> rssesID2, ExecuterListener executerListener) {
        super(executerListener);
        this.rssesID = rssesID2;
    }

    public void run() {
        // A null or empty list does nothing, and no callback is made.
        if (this.rssesID != null && this.rssesID.size() != 0) {
            this.result = RSSManager.getInstance().changeRSSPosition(this.rssesID);
            if (this.executerListener != null) {
                this.executerListener.onExecuterFinish((Object) null);
            }
        }
    }
}
