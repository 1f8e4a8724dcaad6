/*
 * Fetches an article image as png under the given save name and reports it as
 * WHAT_GETTING_ARTICLE_IMAGE through GettingImageTask.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.message.CityHandler;

public class GettingArticleImage extends GettingImageTask
{
	public GettingArticleImage(String url, String saveName, Handler handler)
	{
		super(url, "png", saveName, null, handler, CityHandler.WHAT_GETTING_ARTICLE_IMAGE, true);
	}
}
