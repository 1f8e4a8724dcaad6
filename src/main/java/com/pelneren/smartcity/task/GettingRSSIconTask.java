/*
 * Downloads a small RSS icon as a png named by filename into RSSManager's RSS icon directory.
 * GettingImageTask does the download and reports to the handler under WHAT_GETTING_RSS_ICON.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;

/**
 * 拉取RSS小图标的任务
 */
public class GettingRSSIconTask extends GettingImageTask
{
    public static final String  TASK_QUEUE      = "GettingRSSIconTask";
    public static final String  TASK_QUEUE_FILE = "GettingRSSIconTask_FILE";

    /**
     * 拉取RSS小图标的任务。
     * @param url 拉取的图标链接
     * @param filename 该图标保存到本地的文件名
     * @param handler 回调的handler
     */
    public GettingRSSIconTask(String url, String filename, Handler handler)
    {
        super(url, "png", filename, RSSManager.getInstance().getRSSIconDir(), handler, CityHandler.WHAT_GETTING_RSS_ICON);
    }
}
