/*
 * Hands a Statistic to the ClientManager singleton when run. No listener is passed, so the caller
 * gets no finish or fail callback.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.Statistic;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.task.executer.Executer;

public class AddStatisticExecuter extends Executer {

    Statistic data;

    public AddStatisticExecuter(Statistic data) {
        this.data = data;
    }

    
    @Override
    public void run() {
        ClientManager.getInstance().addStatisticAction(data);
    }
}
