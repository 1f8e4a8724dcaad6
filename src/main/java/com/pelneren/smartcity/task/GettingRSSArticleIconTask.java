/*
 * Downloads an RSS article icon as a png into RSSManager's article icon directory, always forcing
 * an update, and decodes it scaled to a 50dp square.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.ui.UIUtils;

public class GettingRSSArticleIconTask extends GettingImageTask{
	
	/**
	 * The same 50dp converted to pixels is used for both width and height, so the parent's
	 * onFinish decodes the icon with curBitmap.
	 */
	public GettingRSSArticleIconTask(String url, String imgName,Handler handler) {
		super(url, "png", imgName, RSSManager.getInstance()
				.getArticleIconDir(), handler, CityHandler.WHAT_GETTING_RSS_ARTICLE_ICON,true,UIUtils.dip2px(Booter.getInstance(), 50.0F),UIUtils.dip2px(Booter.getInstance(), 50.0F));
	}

}
