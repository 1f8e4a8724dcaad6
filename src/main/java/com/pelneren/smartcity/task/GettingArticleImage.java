package com.pelneren.smartcity.task;

import android.os.Handler;

public class GettingArticleImage extends GettingImageTask
{
	public GettingArticleImage(String url, String saveName, Handler handler)
	{
		// Saves as png; the 50 and true go to GettingImageTask unchanged.
		super(url, "png", saveName, null, handler, 50, true);
	}
}
