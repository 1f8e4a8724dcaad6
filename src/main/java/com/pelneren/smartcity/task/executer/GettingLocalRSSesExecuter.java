/*
 * Reads the user's RSS list from the RSSManager singleton and passes it straight to the listener.
 * Run checks no stop flag and catches nothing, so an exception from the manager propagates out of
 * run.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

import java.util.ArrayList;

public class GettingLocalRSSesExecuter extends Executer{

	public GettingLocalRSSesExecuter(ExecuterListener executerListener) {
		super(executerListener);
	}
	
	@Override
	public void run(){
		ArrayList<RSS> list = RSSManager.getInstance().getUserRSSes();
		if(executerListener!=null){
			executerListener.onExecuterFinish(list);
		}
	}

}
