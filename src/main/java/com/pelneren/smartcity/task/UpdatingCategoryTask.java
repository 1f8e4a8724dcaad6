/*
 * Passes a list of categories to an executer that updates them. When the executer finishes, the
 * task listener is notified; failures are ignored.
 */
package com.pelneren.smartcity.task;

import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.task.executer.UpdatingCategoryExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

public class UpdatingCategoryTask extends Task {
	ArrayList<Category> categories;
	public UpdatingCategoryTask(ArrayList<Category> categories) {
		this.categories = categories;
	}
	@Override
	protected void onDestroy() {
	}

	@Override
	protected Object onExecute() {
		// The list is handed over as received, with no null or empty check.
		UpdatingCategoryExecuter e = new UpdatingCategoryExecuter(this.categories, this);
		e.start();
		return null;
	}

	@Override
	protected void onFail(int code) {
	}

	@Override
	protected void onFinish(Object result) {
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
