/*
 * Runnable that builds a user action with code 25, 0L and null remaining arguments, and starts an
 * AddingUserActionExecuter with it each time it runs.
 */
package com.pelneren.smartcity.ui;

import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;

class UserActionAdder implements Runnable {

	final Titlebar titlebar;

	UserActionAdder(Titlebar titlebar) {
		this.titlebar = titlebar;
	}

	@Override
	public void run() {
		AddingUserActionExecuter executor = new AddingUserActionExecuter(
				UserAction.getAction(25,
						0L, null, null, null, null, null, null));
		executor.start();
	}
}
