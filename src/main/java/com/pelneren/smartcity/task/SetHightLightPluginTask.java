/*
 * Starts a SetHightLightPluginExecuter with the plugin, this task and the highlight flag. Every
 * callback here is empty, so this class sends no handler message and does not notify taskListener
 * itself.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.task.executer.SetHightLightPluginExecuter;
import com.pelneren.task.Task;

public class SetHightLightPluginTask extends Task {

	Plugin plugin;
	boolean isHighLight;
	public SetHightLightPluginTask(Handler handler, Plugin plugin ,boolean isHighLight) {
		super(handler);
		this.plugin = plugin;
		this.isHighLight = isHighLight;
	}

	@Override
	protected void onPause(boolean isPaused) {
		
	}

	@Override
	protected void onProgress(int progress) {
		
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onFinish(Object result) {
		
	}

	@Override
	protected void onFail(int code) {
		
	}

	@Override
	protected Object onExecute() {
		// With a null plugin nothing is started and the call just returns null.
		if(plugin != null){
			SetHightLightPluginExecuter executer = new SetHightLightPluginExecuter(plugin, this, isHighLight);
			executer.start();
		}
		return null;
	}

}
