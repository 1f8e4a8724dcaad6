/*
 * Records a UserAction through the ClientManager singleton when run. No listener is taken, so
 * nothing is reported back to the caller.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.task.executer.Executer;

public class AddingUserActionExecuter extends Executer {

    UserAction action;

    public AddingUserActionExecuter(UserAction action) {
        this.action = action;
    }

    
    @Override
    public void run() {
        ClientManager.getInstance().addUserAction(action);
    }

}
