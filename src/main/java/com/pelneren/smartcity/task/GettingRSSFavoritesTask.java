/*
 * Fetches the cloud-stored favourite RSS item list through an executer and posts it to the handler
 * as a WHAT_GETTING_RSS_FAVORITES message. A non-null result goes out with status 0 and the list
 * under "data", and null goes out as status 2. onFail forwards its own status, and afterwards
 * taskListener, if set, is told the task finished.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingRSSFavoritesExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

/**
 * 获取到服务器上云收藏的RSS列表
 */
public class GettingRSSFavoritesTask extends Task
{
    /**
     * Keeps the last list received in onFinish; it stays null until a non-null result arrives.
     */
    ArrayList<RSSItem> list;
    public GettingRSSFavoritesTask(Handler hanlder)
    {
        super(hanlder);
        
    }

    @Override
    protected void onPause(boolean isPause)
    {
    }

    @Override
    protected void onFail(int status)
    {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();

        bundle.putInt("status", status);
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_RSS_FAVORITES;
        handler.sendMessage(message);
        
        if (taskListener != null)
        {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onProgress(int progressStatus)
    {
    }

    
    @Override
    protected void onFinish(Object obj)
    {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();

        // An empty list still counts as success here and is sent with status 0.
        if (obj != null)
        {
            bundle.putInt("status", 0);
            list = (ArrayList<RSSItem>) obj;
            bundle.putParcelableArrayList("data", list);
       
        }
        else
        {
            bundle.putInt("status", 2);
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_RSS_FAVORITES;
        handler.sendMessage(message);
        
        if (taskListener != null)
        {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected Object onExecute()
    {
        GettingRSSFavoritesExecuter executer = new GettingRSSFavoritesExecuter(this);
        executer.start();
        return null;
    }

    @Override
    protected void onDestroy()
    {
    }

}
