/*
 * Marks one RSS article as read. onExecute starts a MarkingReadRSSArticleExecuter with the article
 * and this task and returns null. onFinish only tells the task listener, and onFail does nothing,
 * so this task never sends a handler message.
 */
package com.pelneren.smartcity.task;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.task.executer.MarkingReadRSSArticleExecuter;
import com.pelneren.task.Task;

/**
 * Marks an RSS article as read
 * 
 */
public class MarkingReadRSSArticleTask extends Task {
	RSSItem rssArticle;
	/**
	 * No Handler is given, so this constructor relies on the superclass's no-argument constructor.
	 */
	public MarkingReadRSSArticleTask(RSSItem article) {
		this.rssArticle=article;
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onFail(int error) {
		
	}

	@Override
	protected void onFinish(Object result) {

		if(taskListener!=null){
			taskListener.onTaskFinish(this, null);
		}		
	}

	@Override
	protected Object onExecute() {
		MarkingReadRSSArticleExecuter insertRSSArticleExecuter = new MarkingReadRSSArticleExecuter(rssArticle,this);
		insertRSSArticleExecuter.start();
		return null;
	}

	@Override
	protected void onPause(boolean onlyUIPaused) {
		
	}

	@Override
	protected void onProgress(int current) {
		
	}


}
