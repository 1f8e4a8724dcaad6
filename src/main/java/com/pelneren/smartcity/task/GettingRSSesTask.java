/*
 * Loads one page of the RSS feeds in a category and reports it to the handler as a
 * WHAT_GETTING_RSSES message. The first page is addressed by category id, and a later one by the
 * urlNext address the caller passes in. A DataPool result is posted with status 0, and its list is
 * also written to RSSManager through InsertOrUpdateRSS; a null result posts status 2.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.executer.GettingRSSesExecuter;
import com.pelneren.task.Task;

/**
 * 拉取某分类下RSS列表的任务
 */
public class GettingRSSesTask extends Task
{
    String cid;
    /**
     * When non-null it replaces the category-based address, so cid is ignored for that request.
     */
    String urlNext;
    public GettingRSSesTask(String cid, Handler hanlder,String urlNext)
    {
        super(hanlder);
        this.cid = cid;
        this.urlNext=urlNext;
        
        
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
        message.what = CityHandler.WHAT_GETTING_RSSES;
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
       if(obj!=null){
    	  bundle.putInt("status", 0);
   		DataPool temp=(DataPool)obj;
   		bundle.putParcelable("data", (DataPool)obj);
   		 // The received feeds are stored in RSSManager before the message is sent to the handler.
   		 RSSManager.getInstance().InsertOrUpdateRSS(temp.getList());
       }else{
    	   bundle.putInt("status", 2);
       }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_RSSES;
        handler.sendMessage(message);
        if (taskListener != null)
        {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    public Object onExecute()
    {
    	String url ;
    	if(urlNext!=null){
    			url=urlNext;
    		}else{
    			// E.g. cid "7" gives GET_RSS_LIST followed by "&id=7"; cid is appended as is,
    			// without encoding.
    			url = RequestHelper.GET_RSS_LIST + "&id=" + cid;
    		}
        GettingRSSesExecuter executer = new GettingRSSesExecuter(url, this);
        executer.start();
        return null;
    }

    @Override
    protected void onDestroy()
    {
    }

}
