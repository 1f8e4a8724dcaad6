/*
 * Downloads an RSS category icon as a png named by filename into RSSManager's category icon
 * directory. GettingImageTask does the download and reports to the handler under
 * WHAT_GETTING_RSS_CATEGORY_ICON.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;

/**
 * 拉取RSS分类图标的任务
 */
public class GettingRSSCategoryIconTask extends GettingImageTask
{
    public static final String    TASK_QUEUE      = "GettingRSSCategoryIconTask";
    public static final String    TASK_QUEUE_FILE = "GettingRSSCategoryIconTask_FILE";

    /**
     * 拉取RSS分类图标的任务
     * @param url 拉取地址
     * @param filename 分类图标的文件名
     * @param handler 回调的handler
     */
    public GettingRSSCategoryIconTask(String url, String filename, Handler handler)
    {
        super(url, "png", filename, RSSManager.getInstance().getCategoryIconDir(), handler, CityHandler.WHAT_GETTING_RSS_CATEGORY_ICON);
    }
}
