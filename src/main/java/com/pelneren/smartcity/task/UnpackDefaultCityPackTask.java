package com.pelneren.smartcity.task;

import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.task.executer.UnpackDefaultCityPackExecuter;
import com.pelneren.task.Task;

/**
 * Unpacks the default city pack by starting an executer on Booter's instance. A single shared
 * instance is kept, and only success tells the listener.
 */
public class UnpackDefaultCityPackTask extends Task {

	private static UnpackDefaultCityPackTask instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UnpackDefaultCityPackTask getInstance() {
		if (instance == null) {
			instance = new UnpackDefaultCityPackTask();
		}
		return instance;
	}
	
	private UnpackDefaultCityPackTask() {
		
	}
	
	@Override
	protected void onDestroy() {

	}

	@Override
	protected Object onExecute() {
		UnpackDefaultCityPackExecuter ex;
		ex = new UnpackDefaultCityPackExecuter(Booter.getInstance(), this);
		ex.start();
		return null;
	}
	
	@Override
	protected void onFail(int code) {

	}

	@Override
	protected void onFinish(Object result) {
		// onFail is empty, so the listener is told only when unpacking finishes.
		if (this.taskListener != null) {
			this.taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onPause(boolean pausing) {

	}

	@Override
	protected void onProgress(int trans) {

	}

}
