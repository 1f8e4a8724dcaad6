package com.pelneren.task.executer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The threads that run executers and other background work.
 */
public class ExecuterPool {

	/**
	 * A cached pool reuses idle threads and adds a thread whenever all are busy, with no upper
	 * limit.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// Every thread carries the same name.
			Thread thread = new Thread(r, "ExecuterPool");
			// the pool does not keep the process alive
			thread.setDaemon(true);
			return thread;
		}
	});

	public static Future<?> run(Runnable runnable) {
		// An exception thrown by the task is kept in the returned Future and is not printed.
		return pool.submit(runnable);
	}

	public static <T> Future<T> run(Callable<T> callable) {
		return pool.submit(callable);
	}
}
