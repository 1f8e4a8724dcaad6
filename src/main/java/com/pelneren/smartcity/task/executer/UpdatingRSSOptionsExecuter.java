/*
 * Sends an RSS options object to RSSManager.updateRSSOptions. The returned value is stored in
 * result and also passed to onExecuterFinish.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

public class UpdatingRSSOptionsExecuter extends Executer {
    RSSOptions option;

    public UpdatingRSSOptionsExecuter(RSSOptions option2, ExecuterListener executerListener) {
        super(executerListener);
        this.option = option2;
    }

    public void run() {
        // A null option skips both the update and the callback.
        if (this.option != null) {
            this.result = RSSManager.getInstance().updateRSSOptions(this.option);
            if (this.executerListener != null) {
                this.executerListener.onExecuterFinish(this.result);
            }
        }
    }
}
