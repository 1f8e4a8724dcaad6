package com.pelneren.task;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the task queues by name. A named queue runs its tasks one at a time by priority; a task
 * added without a queue name goes to the default queue, which runs every task at once.
 */
public class TaskManager {

	private static final String DEFAULT_QUEUE = "default";
	private static TaskManager instance;
	private Hashtable<String, TaskQueue> queues = new Hashtable<String, TaskQueue>();

	private TaskManager() {
		// The default queue exists from the start and is the only one made with false; named
		// queues use the one-argument constructor.
		queues.put(DEFAULT_QUEUE, new TaskQueue(DEFAULT_QUEUE, false));
	}

	/**
	 * Synchronized so two threads cannot each make a manager.
	 */
	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public void addTask(Task task) {
		addTask(DEFAULT_QUEUE, task);
	}

	public void addTask(String queueName, Task task) {
		// A null name or task is ignored without notice.
		if (queueName == null || task == null) {
			return;
		}
		getQueue(queueName).addTask(task);
	}

	/**
	 * Synchronized so two callers cannot each create a queue for the same new name and lose one of
	 * them.
	 */
	private synchronized TaskQueue getQueue(String queueName) {
		TaskQueue queue = queues.get(queueName);
		if (queue == null) {
			queue = new TaskQueue(queueName);
			queues.put(queueName, queue);
		}
		return queue;
	}

	/**
	 * find a task by its tags in every queue
	 */
	public Task getTask(String tag, String subTag) {
		// Queues are searched in the Hashtable's order, so which queue wins is not fixed when two
		// hold the same tags.
		Enumeration<TaskQueue> e = queues.elements();
		while (e.hasMoreElements()) {
			Task task = e.nextElement().getTask(tag, subTag);
			if (task != null) {
				return task;
			}
		}
		return null;
	}

	public Task getTask(String queueName, String tag, String subTag) {
		// Unlike addTask, this never creates a queue; an unknown name gives null.
		TaskQueue queue = queueName != null ? queues.get(queueName) : null;
		return queue != null ? queue.getTask(tag, subTag) : null;
	}

	/**
	 * destroy every task of a queue and drop the queue
	 */
	public void dropTaskQueue(String queueName) {
		if (queueName == null) {
			return;
		}
		// Removed first, so a later addTask under this name makes a fresh queue. Dropping the
		// default queue means it comes back through the one-argument constructor, not with false.
		TaskQueue queue = queues.remove(queueName);
		if (queue != null) {
			queue.reset();
		}
	}
}
