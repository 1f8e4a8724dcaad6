/*
 * Fetches one RSS feed's article list, first replaying any cached list for rssID to the handler
 * and then starting a network executer for the same feed. sendRSSItem is the only path that posts
 * a status-0 message with the list. It remembers the first non-empty list in tempRSSItems and
 * skips posting a later list equal to it, so a network result matching the cache is not sent
 * twice. onFinish and onFail each post a WHAT_GETTING_RSS_ARTICLES message and then notify
 * taskListener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.executer.GettingRSSAticlesExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

/**
 * 拉取RSS文章列表的任务。
 */
public class GettingRSSAticlesTask extends Task
{
    String url, rssID;
    ArrayList<RSSItem> tempRSSItems; //用于临时缓存拉取到的列表，若网络拉取到的列表和该列表一致，则取消发消息给UI处理。

    
    public GettingRSSAticlesTask(String url, String rssID, Handler hanlder)
    {
        super(hanlder);
        this.url = url;
        this.rssID = rssID;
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
        message.what = CityHandler.WHAT_GETTING_RSS_ARTICLES;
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
        
        // A null or empty result is reported as status 2; a non-empty one goes through
        // sendRSSItem, which may post it and hand it to the article cache.
        if (obj != null && !((ArrayList<RSSItem>)obj).isEmpty())
        {
            ArrayList<RSSItem> list = (ArrayList<RSSItem>)obj;
            
            sendRSSItem(list);
        }
        else
        {
            bundle.putInt("status", 2);
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_RSS_ARTICLES;
        handler.sendMessage(message);

        if (taskListener != null)
        {
            taskListener.onTaskFinish(this, null);
        }
    }

    private void sendRSSItem(ArrayList<RSSItem> list)
    {
        if (list != null && !list.isEmpty())
        {
            // The first non-empty list seen is stored and still posted; later lists are compared
            // with it by ArrayList.equals, which checks size and element-wise equals in order.
            if (tempRSSItems == null)
            {
                tempRSSItems = list;
            }
            else
            {
                if (tempRSSItems.equals(list))
                {
                    return;
                }
            }
            
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            
            bundle.putInt("status", 0);
            bundle.putParcelableArrayList("data", list);
            // Each posted list is also handed to RSSManager's article cache under rssID, so a
            // later run of this task can show it before the network answers.
            RSSManager.getInstance().addArticleCache(rssID, list);
            message.setData(bundle);
            message.what = CityHandler.WHAT_GETTING_RSS_ARTICLES;
            handler.sendMessage(message);
        }
    }

    @Override
    protected Object onExecute()
    {
        ArrayList<RSSItem> items = RSSManager.getInstance().getArticleCache(rssID);//首先查看是否有缓存列表
        // Runs before the executer starts, so a cached list reaches the UI first and becomes
        // tempRSSItems for comparing against the network result.
        sendRSSItem(items);

        GettingRSSAticlesExecuter executer = new GettingRSSAticlesExecuter(url, rssID, this, handler);
        executer.start();
        return null;
    }

    @Override
    protected void onDestroy()
    {
    }

}
