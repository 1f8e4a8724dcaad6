/*
 * Passes the stored SMS number list to ClientManager.updateSMSNumbers when run. No listener is set
 * here, so completion is not reported.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.task.executer.Executer;

import java.util.ArrayList;

public class UpdatingSMSNumbersExecuter extends Executer {
    ArrayList<String> smsNumbers;

    public UpdatingSMSNumbersExecuter(ArrayList<String> smsNumbers2) {
        this.smsNumbers = smsNumbers2;
    }

    public void run() {
        ClientManager.getInstance().updateSMSNumbers(this.smsNumbers);
    }
}
