/*
 * Requests the RSS category list from the fixed GET_RSS_CATEGORY address through an executer and
 * reports the outcome to the handler as a WHAT_GETTING_RSS_CATEGORISE message. A non-null result
 * is sent as a DataPool with status 0 and a null one as status 2, while failures carry the status
 * given to onFail. In each case taskListener, if set, is told the task is finished.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingRSSCategoriseExecuter;
import com.pelneren.task.Task;

/**
 * 获取RSS的分类信息的任务。
 */
public class GettingRSSCategoriseTask extends Task
{

    public GettingRSSCategoriseTask(Handler hanlder)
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
        message.what = CityHandler.WHAT_GETTING_RSS_CATEGORISE;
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

        // obj must be a DataPool here, otherwise the cast throws ClassCastException.
        if (obj != null)
        {
            bundle.putInt("status", 0);
            bundle.putParcelable("data", (DataPool) obj);
        }
        else
        {
            bundle.putInt("status", 2);
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_RSS_CATEGORISE;
        handler.sendMessage(message);
        if (taskListener != null)
        {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected Object onExecute()
    {
        String url = RequestHelper.GET_RSS_CATEGORY;
        // Only the URL and this task are handed to the executer; onExecute itself returns null.
        GettingRSSCategoriseExecuter executer = new GettingRSSCategoriseExecuter(url, this);
        executer.start();
        return null;
    }

    @Override
    protected void onDestroy()
    {
    }

}
