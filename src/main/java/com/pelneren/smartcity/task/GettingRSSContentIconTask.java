/*
 * Obtains the icon of one RSS feed, trying the local content icon directory first through an
 * executer. When that gives nothing, or the task is marked updatable, a CreatingCustomRSSTask is
 * queued to learn the feed's icon address. The task is its own MessageProcessor: ownHandler routes
 * the CreatingCustomRSSTask reply into process, which queues a GettingImageTask for that address
 * or reports failure. Results reach the caller's handler as WHAT_GETTING_RSS_CONTENT_ICON messages
 * keyed by the feed ID, so one handler can serve many feeds.
 */
package com.pelneren.smartcity.task;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.executer.GettingRSSContentIconExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.UIUtils;
import com.pelneren.util.MyLogger;

/**
 * 拉取RSS客户端图标的任务。本地拉取失败或需要更新时，构建CustomRSS的任务获取图标地址，再拉取图标。
 */
public class GettingRSSContentIconTask extends Task implements MessageProcessor
{
    public static final String TASK_QUEUE = "GettingRSSContentIconTask";
    public static final String TASK_QUEUE_FILE = "GettingRSSContentIconTask_FILE";
    
    RSS rss;
    boolean isUpdatable;
    /**
     * Receives replies from the CreatingCustomRSSTask this task starts; it is built in the
     * constructor so it exists before onExecute runs.
     */
    CityHandler ownHandler;
    int count;
    
    /**
     * 拉取RSS客户端图标的任务的构造函数
     * @param rss RSS对象信息
     * @param handler 拉取成功后要回调的handler
     */
    public GettingRSSContentIconTask(RSS rss, Handler handler, boolean isUpdatable)
    {
        super(handler);
        
        this.isUpdatable = isUpdatable;
        this.rss = rss;
        ownHandler = new CityHandler(this);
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

        bundle.putString("ID", rss.getID());
        bundle.putInt("status", status);
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_RSS_CONTENT_ICON;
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
        // A non-null result is a Bitmap, posted at once as status 0; with isUpdatable a custom-RSS
        // lookup still follows, leading to a fresh download of the icon.
        if (obj != null)
        {
            if (handler != null)
            {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();

                bundle.putString("ID", rss.getID());
                bundle.putParcelable("data", (Bitmap) obj);
                bundle.putInt("status", 0);
                message.what = CityHandler.WHAT_GETTING_RSS_CONTENT_ICON;
                message.setData(bundle);
                handler.sendMessage(message);
            }
            
            if (!isUpdatable)
            {
                if (taskListener != null)
                {
                    taskListener.onTaskFinish(this, null); 
                }                
            }
            else
            {
                CreatingCustomRSSTask task = new CreatingCustomRSSTask(rss.getUrl(), ownHandler);
                TaskManager.getInstance().addTask(task);
            }
            
            if (taskListener != null)
            {
                taskListener.onTaskFinish(this, null);
            }
        }
        else
        {
            // Nothing was found locally, so the icon address is looked up through
            // CreatingCustomRSSTask; taskListener is not notified here but later from process.
            CreatingCustomRSSTask task = new CreatingCustomRSSTask(rss.getUrl(), ownHandler);
            TaskManager.getInstance().addTask(task);
        }
    }

    @Override
    protected Object onExecute()
    {
        String rssID = rss.getID();
      
        // The executer gets the content icon directory and the feed ID as its lookup key.
        GettingRSSContentIconExecuter executer = new GettingRSSContentIconExecuter(RSSManager.getInstance().getRSSContentIconDir(), rssID,this);
        executer.start();
        return null;
    }

    @Override
    protected void onDestroy()
    {
    }

    @Override
    public void process(Message msg)
    {
        Bundle b = msg.getData();
        int status = b.getInt("status");

        switch (msg.what)
        {
            case CityHandler.WHAT_CREATING_CUSTOM_RSS:
                // On status 0 the reply's "data" is an RSS whose icon address, if present, is
                // downloaded as a png named by the feed ID, with the 130 dp and 150 dp sizes
                // converted to pixels, and GettingImageTask reports straight to the caller's
                // handler.
                if (status == 0)
                {                  
                    RSS newRss = (RSS) b.getParcelable("data");                  
                    MyLogger.logD(TASK_QUEUE,"icon url = "+newRss.getName()+"  "+newRss.getIconUrl());
                    if (newRss.getIconUrl() != null)
                    {
                        GettingImageTask task = new GettingImageTask(newRss.getIconUrl(), "png", rss.getID(), RSSManager.getInstance().getRSSContentIconDir(), handler, CityHandler.WHAT_GETTING_RSS_CONTENT_ICON,
                                true, UIUtils.dip2px(Booter.getInstance(), 130.0F), UIUtils.dip2px(Booter.getInstance(), 150.0F));
                        TaskManager.getInstance().addTask(task);
                          
                        if (taskListener != null)
                        {
                            taskListener.onTaskFinish(this, null); 
                        } 
                        // break skips the failure message below, since the image task now owns the
                        // reply to the caller.
                        break;
                    }
                    // 没有图标地址，按拉取为空处理
                    status = 2;
                }

                // Reached on a non-zero status or when the new RSS has no icon address, where
                // status was set to 2; the caller gets that status with the feed ID.
                Message message = Message.obtain();

                Bundle bundle = new Bundle();
                bundle.putString("ID", rss.getID());
                bundle.putInt("status", status);
                message.setData(bundle);
                message.what = CityHandler.WHAT_GETTING_RSS_CONTENT_ICON;
                // No break follows, so control falls into default and taskListener is notified, as
                // it is for any other message code.
                handler.sendMessage(message);
                
            default:
                if (taskListener != null)
                {
                    taskListener.onTaskFinish(this, null);                                                
                }

            break;
        }        
    }

}
