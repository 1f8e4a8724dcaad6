package com.pelneren.task.executer;

/**
 * Told by an executer of its outcome. Task is the listener of the executers it starts.
 */
public interface ExecuterListener {

	/**
	 * Called from run(), so on a pool thread; Task forwards each call to its finish, fail or
	 * onProgress.
	 */
	void onExecuterFinish(Object result);

	void onExecuterFail(int error);

	void onExecuterProgress(int progress);
}
