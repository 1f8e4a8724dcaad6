/*
 * Requests RSS search keyword suggestions matching the typed keyWord, sending an authorization
 * header with the request. The executer's result is a list of strings. A null or empty list is
 * reported as status 2 and a non-empty one as status 0 with the strings under "data", while
 * failures carry the onFail status, all as WHAT_GETTING_RSS_SEARCH_KEYWORDS messages.
 * taskListener, if set, is notified after each outcome.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingRssKeywordsExecuter;
import com.pelneren.task.Task;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;

public class GettingRssKeywordsTask extends Task
{
    String keyWord;
    /**
     * Holds the last result from onFinish; null until then.
     */
    ArrayList<String> strs;

    public GettingRssKeywordsTask(Handler handler, String keyWord)
    {
        super(handler);
        this.keyWord = keyWord;
    }

    @Override
    protected void onPause(boolean isPause)
    {
    }

    @Override
    protected void onFail(int status)
    {
        Message message = Message.obtain();
        Bundle b = new Bundle();

        b.putInt("status", status);
        message.setData(b);
        message.what = CityHandler.WHAT_GETTING_RSS_SEARCH_KEYWORDS;
        handler.sendMessage(message);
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
        Bundle b = new Bundle();

        strs = (ArrayList<String>) obj;

        if (strs == null || strs.size() == 0)
        {
            b.putInt("status", 2);
        }
        else
        {
            b.putInt("status", 0);
            b.putStringArrayList("data", strs);
            Log.i("keyWords--------parser------", strs.size() + "-----------");
        }

        message.setData(b);
        message.what = CityHandler.WHAT_GETTING_RSS_SEARCH_KEYWORDS;
        handler.sendMessage(message);
        if (taskListener != null)
        {
            taskListener.onTaskFinish(this, null);
        }

    }

    @Override
    protected Object onExecute()
    {

        // keyWord is URL-encoded with the default charset so spaces and non-ASCII text survive in
        // the query; the result type is fixed to RSS.
        String url = RequestHelper.GET_KEY_WORD_INITIAL + "&Initital=" + URLEncoder.encode(keyWord) + "&type=RSS";
        Header[] header = { RequestHelper.getAuthorizationHeader() };
        GettingRssKeywordsExecuter executer = new GettingRssKeywordsExecuter(url, header, this);
        executer.start();
        return null;
    }

    @Override
    protected void onDestroy()
    {
    }

}
