package com.pelneren.task.executer;

/**
 * A piece of work run on ExecuterPool's threads. run() does the work and tells the listener;
 * stop() sets isStopped, which run() checks to drop its outcome.
 */
public abstract class Executer implements Runnable {

	/**
	 * Volatile because stop is called on another thread than the pool thread running run().
	 */
	protected volatile boolean isStopped;
	protected Object result;
	protected ExecuterListener executerListener;

	public Executer() {
	}

	public Executer(ExecuterListener executerListener) {
		this.executerListener = executerListener;
	}

	public void setExecuterListener(ExecuterListener executerListener) {
		this.executerListener = executerListener;
	}

	/**
	 * run in the pool
	 */
	public void start() {
		// Cleared before submitting so a stopped executer can be started again.
		isStopped = false;
		ExecuterPool.run(this);
	}

	public void stop() {
		isStopped = true;
	}
}
