/*
 * Records a read feed article by inserting it through RSSManager on the executer's thread, then
 * tells the listener it has finished, always with a null result.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

public class MarkingReadRSSArticleExecuter extends Executer {

	RSSItem rssArticle;

	public MarkingReadRSSArticleExecuter(RSSItem rssArticle,
			ExecuterListener listener) {
		super(listener);
		this.rssArticle = rssArticle;
	}

	@Override
	public void run() {
		RSSManager.getInstance().insertRSSArticle(rssArticle);
		if (executerListener != null) {
			executerListener.onExecuterFinish(null);
		}
	}

}
