package com.pelneren.task;

import android.os.Handler;

import com.pelneren.task.executer.ExecuterListener;

/**
 * A unit of work run by a TaskQueue. onExecute starts the work (mostly an Executer with this task
 * as its listener); the executer's outcome comes back through finish, fail and progress. A
 * subclass tells its taskListener when it is done (onTaskFinish) or paused (onTaskPause).
 */
public abstract class Task implements ExecuterListener {

	public static final int STATUS_WAITING = 0;
	// status 1: running, as TaskQueue reads it
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_FINISHED = 3;
	public static final int STATUS_FAILED = 4;
	public static final int STATUS_DESTROYED = 5;

	protected String tag;
	protected String subTag;
	protected int priority;
	protected Handler handler;
	protected TaskListener taskListener;
	/**
	 * Volatile because the status is set on the thread the outcome arrives on and read from
	 * others, such as the queue's.
	 */
	protected volatile int status = STATUS_WAITING;

	/**
	 * Priority 0 and no handler.
	 */
	public Task() {
	}

	public Task(Handler handler) {
		this(0, handler);
	}

	public Task(int priority, Handler handler) {
		this.priority = priority;
		this.handler = handler;
	}

	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public String getTag() {
		return tag;
	}

	public String getSubTag() {
		return subTag;
	}

	public int getPriority() {
		return priority;
	}

	public int getStatus() {
		return status;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * run (or run again after a pause) the task
	 */
	public void execute() {
		// Set before onExecute so that a finish or fail reported during onExecute is not
		// overwritten with RUNNING.
		status = STATUS_RUNNING;
		onExecute();
	}

	/**
	 * @param manual true when paused on purpose (a task of higher priority came), false when the
	 *            task is to leave its queue
	 */
	public void pause(boolean manual) {
		// Set before onPause for the same reason: an outcome reported inside onPause keeps its
		// status.
		status = STATUS_PAUSED;
		onPause(manual);
	}

	public void destroy() {
		// Set first so any outcome that arrives during or after onDestroy is dropped by finish and
		// fail.
		status = STATUS_DESTROYED;
		onDestroy();
	}

	/**
	 * A destroyed task drops the outcome of its work.
	 */
	public void finish(Object result) {
		if (status == STATUS_DESTROYED) {
			return;
		}
		status = STATUS_FINISHED;
		onFinish(result);
	}

	public void fail(int error) {
		if (status == STATUS_DESTROYED) {
			return;
		}
		status = STATUS_FAILED;
		onFail(error);
	}

	@Override
	public void onExecuterFinish(Object result) {
		finish(result);
	}

	@Override
	public void onExecuterFail(int error) {
		fail(error);
	}

	@Override
	public void onExecuterProgress(int progress) {
		// Progress is dropped only after destroy; it still reaches onProgress after a finish or a
		// pause.
		if (status != STATUS_DESTROYED) {
			onProgress(progress);
		}
	}

	protected abstract Object onExecute();

	protected abstract void onFinish(Object result);

	protected abstract void onFail(int error);

	protected abstract void onPause(boolean manual);

	protected abstract void onProgress(int progress);

	protected abstract void onDestroy();
}
