package com.pelneren.task;

/**
 * Told by a task when it has finished (or failed) and when it has paused. TaskQueue is the
 * listener of every task it holds.
 */
public interface TaskListener {

	/**
	 * Called by the Task subclass; Task itself never calls its taskListener.
	 */
	void onTaskFinish(Task task, Object result);

	/**
	 * @param isRemained true: the paused task stays in its queue and runs again later
	 */
	void onTaskPause(Task task, boolean isRemained);
}
