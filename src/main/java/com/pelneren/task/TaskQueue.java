package com.pelneren.task;

import android.util.Log;

import com.pelneren.util.MyLogger;

import java.util.Vector;

/**
 * Manage the task queue
 * 
 */
class TaskQueue implements TaskListener {

	static String TAG = "TaskQueue";
	String name;
	boolean isOrdered = true;
	Vector<Task> tasks = new Vector<Task>();

	TaskQueue() {

	}

	TaskQueue(String name) {
		this();
		this.name = name;
	}

	TaskQueue(String name, boolean isOrdered) {
		this(name);
		this.isOrdered = isOrdered;
	}

	public String getName() {
		return name;
	}

	public boolean isOrdered() {
		return isOrdered;
	}

	/**
	 * add a task into queue, and execute the task if the queue is empty
	 * 
	 * @param task
	 */
	public synchronized void addTask(Task task) {

		if (task == null) {
			return;
		}
		// not the same task
		if (!contain(task)) {
			int newTaskAt = 0;
			boolean isToStartNewTask = false;
			task.setTaskListener(this);
			if (!isOrdered) {
				tasks.add(task);
				task.execute();
			} else {
				int p = task.getPriority();
				int len = tasks.size();
				// the size of the queue is 0 now, we can set the new task as the
				// first task
				if (len == 0) {
					// An empty queue always starts the new task.
					newTaskAt = 0;
					isToStartNewTask = true;
				} else {
					for (int i = 0; i < len; i++) {
						Task tmp = tasks.get(i);
						if (tmp != null) {
							// find out the first task which priority is lower
							// than the add task
							if (tmp.getPriority() < p) {
								newTaskAt = i;
								MyLogger.logD(TAG, "find the first lower task at = " + newTaskAt);
								// pause the lower priority tasks
								for (int j = newTaskAt; j < tasks.size(); j++) {
									Task tmp2 = tasks.get(j);
									// status 1: running
									if (tmp2 != null && tmp2.getPriority() < p && tmp2.getStatus() == 1) {
										isToStartNewTask = true;
										tmp2.pause(true);
										MyLogger.logD(TAG, "pause the lower priority task = " + tmp2.getTag() + " : " + tmp2.getSubTag());
										break;
									}
								}
								break;
							} 
							// Reached only when no lower-priority task exists, so the task goes at
							// the end. If the last slot is null, newTaskAt stays 0.
							if (i == len - 1) {
								// we found the last task which priority is higher than the add task, so add the new task to the last
								newTaskAt = len;
							}
						}
					}
				}
				synchronized (tasks) {
					tasks.add(newTaskAt, task);
				}
				// execute the task when there is only one task in the queue
				if (tasks.size() == 1 || isToStartNewTask) {
					task.execute();
				}
				Log.d(TAG, "task size added = " + tasks.size());
				Log.d(TAG, "task added = " + newTaskAt + " " + task.getSubTag());
			}
		}
	}

	public boolean contain(Task task) {
		if (task != null) {
			return contain(task.getTag(), task.getSubTag());
		}
		return false;
	}

	public boolean contain(String tag, String subTag) {
		return getTask(tag, subTag) != null;
	}

	public Task getTask(String tag, String subTag) {
		try {
			if (tag != null && subTag != null) {
				for (int i = 0; i < tasks.size(); i++) {
					Task tmp = tasks.get(i);
					if (tmp != null) {
						String t1 = tmp.getTag();
						String t2 = tmp.getSubTag();
						// A null subTag on a stored task never matches, because subTag is non-null
						// here.
						if (t1 != null && tag.equals(t1) && subTag.equals(t2)) {
							return tmp;
						}
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	public synchronized void dropTask(Task task) {
		if (contain(task)) {
			// The task is destroyed before it is removed, so it is never in the queue after
			// destruction.
			task.destroy();
			tasks.removeElement(task);
		}
	}

	public synchronized void dropTask(String tag, String subTag) {
		if (tag != null) {
			Task task = getTask(tag, subTag);
			dropTask(task);
		}
	}

	public synchronized void reset() {
		synchronized (tasks) {
			for (int i = 0; i < tasks.size(); i++) {
				Task tmp = tasks.elementAt(i);
				if (tmp != null) {
					tmp.destroy();
				}
			}
			tasks.removeAllElements();
		}
	}

	@Override
	public synchronized void onTaskFinish(Task task, Object result) {
		if (task != null) {
			int index = 0;
			synchronized (tasks) {
				index = tasks.indexOf(task);
				if (index < 0) {
					return;
				}
				tasks.remove(index);
				Log.d(TAG, name + "task size left after removed = " + tasks.size());
			}
			if (isOrdered && tasks.size() > 0 && index <= tasks.size() - 1) {
				if (getRunningTask() == null) {
					Task tmp = tasks.get(index);
					if (tmp != null) {
						tmp.execute();
					}
				}
			}
		}
	}

	@Override
	public synchronized void onTaskPause(Task task, boolean isRemained) {
		if (task != null) {
			int index = 0;
			synchronized (tasks) {
				// A paused task that remains in an ordered queue keeps its slot, so index stays 0
				// and the head task becomes the candidate to run.
				if (!isOrdered || !isRemained) {
					index = tasks.indexOf(task);
					if (index < 0) {
						return;
					}
					tasks.remove(index);
					Log.d(TAG, name + " task size left after removed = " + tasks.size());
				}
			}
			int size = tasks.size();
			// A remaining paused task still counts toward size, so at least one other task is
			// required.
			if (isOrdered && (isRemained ? (size > 1) : (size > 0)) && index <= size - 1) {
				if (getRunningTask() == null) {
					Task tmp = tasks.get(index);
					if (tmp != null) {
						tmp.execute();
					}
				}
			}
		}
	}

	/**
	 * Returns the live vector, not a copy. Changes to it bypass the queue's locking.
	 */
	public Vector<Task> getTasks() {
		return tasks;
	}

	public int getTaskCount() {
		return tasks != null ? tasks.size() : 0;
	}

	/**
	 * Unlike reset, this does not destroy the tasks.
	 */
	public synchronized void clearTasks() {
		synchronized (tasks) {
			tasks.clear();
		}
	}

	private Task getRunningTask() {
		Task tmp = null;
		for (int i = 0; i < tasks.size(); i++) {
			tmp = tasks.elementAt(i);
			// status 1: running
			if (tmp != null && tmp.getStatus() == 1) {
				return tmp;
			}
		}
		return null;
	}
}
