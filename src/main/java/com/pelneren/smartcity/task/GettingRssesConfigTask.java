/*
 * Downloads the fixed RSS configuration, which may arrive over several pages, and keeps
 * RSSManager's fixed RSS list in step with it. Each page is a DataPool; when it has a next
 * address, another GettingRssesConfigTask with isNext true is queued for that address and the same
 * handler. The first page replaces the fixed list, later pages append to it, and every non-null
 * feed on a page is announced through Broadcaster. Each page also posts its own
 * WHAT_GETTING_CONFIG_RSSES message, so the handler receives one message per page.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.executer.GettingRssesConfigExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 获取RSS配置文件的任务
 */
public class GettingRssesConfigTask extends Task
{
    DataPool rssesList;
    String url;
    /**
     * False for the first page, which replaces the fixed RSS list; true for follow-up pages, which
     * append to it.
     */
    boolean isNext;

    public GettingRssesConfigTask(Handler handler)
    {
        super(handler);
    }

    /**
     * Used for follow-up pages: url is the next-page address, and isNext makes onFinish append
     * rather than replace.
     */
    public GettingRssesConfigTask(boolean isNext, String url, Handler handler)
    {
        this(handler);
        this.isNext = isNext;
        this.url = url;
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
        message.what = CityHandler.WHAT_GETTING_CONFIG_RSSES;
        // handler may be null; then no message is sent, but taskListener is still notified.
        if(handler!=null){
        	handler.sendMessage(message);
        }
        if (taskListener != null)
            taskListener.onTaskFinish(this, null);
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

        rssesList = (DataPool) obj;

        // A null or empty page is status 2; it leaves RSSManager's list untouched and queues no
        // further page.
        if (rssesList == null || rssesList.getSize() == 0)
        {

            bundle.putInt("status", 2);

        }
        else
        {
            bundle.putInt("status", 0);
            bundle.putParcelable("data", rssesList);
            String nextUrl = rssesList.getNext();
            ArrayList<RSS> list = rssesList.getList();

            MyLogger.logD("GettingRssesConfigTask", "next url = " + nextUrl);
            MyLogger.logD("GettingRssesConfigTask", "list size = " + list.size());

            if (!TextUtils.isEmpty(nextUrl))
            {
                // Paging continues only through this queueing; each page queues at most one
                // successor, so the chain stops at the first page whose next address is null or
                // empty.
                GettingRssesConfigTask configTask = new GettingRssesConfigTask(true, nextUrl,handler);
                
                TaskManager.getInstance().addTask(configTask);
            }
            if (isNext)
            {
                RSSManager.getInstance().appendFixRSSes(list);
            }
            else
            {
                RSSManager.getInstance().updateFixRSSes(list);
            }
            
            MyLogger.logD("GettingRssesConfigTask", "local fix rsses = " + RSSManager.getInstance().getFixRSSes().size());

            for (RSS rss : list)
            {
                // Null entries are skipped for broadcasting, though they were passed to RSSManager
                // with the rest of the list.
                if(rss==null){    
                    continue;
                }           
                MyLogger.logD("GettingRssesConfigTask", "rss name = " + rss.getName());
                Broadcaster.sendFixRSSAdded(rss.getID());
            }
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_CONFIG_RSSES;
        if(handler!=null){
        	handler.sendMessage(message);
        }

        if (taskListener != null)
        {
            taskListener.onTaskFinish(this, null);
        }
    }
    
    @Override
    protected Object onExecute()
    {
        Header[] headers = { RequestHelper.getAuthorizationHeader() };
        if (url == null)
        {
            // With no url given, the request starts at the first configuration page.
            url = RequestHelper.GET_RSS_CONFIG;
        }
        GettingRssesConfigExecuter executer = new GettingRssesConfigExecuter(url, headers, this);
        executer.start();
        return null;
    }

    @Override
    protected void onDestroy()
    {
    }

}
